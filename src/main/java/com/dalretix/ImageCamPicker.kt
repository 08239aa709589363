/*
 * Builds chooser intents for picking or capturing images, lists images from MediaStore, and
 * processes chosen image URIs before handing them to callbacks. Each chosen URI string is parsed,
 * checked for its EXIF rotation with calculateBitmapRotateDegrees, and passed with that angle to
 * compressImageFile, all inside a GlobalScope coroutine on the main dispatcher. Results go to
 * whichever callback was registered through the setImagePickerCallback overloads, so a callback
 * has to be set before the handlers run. The capture chooser writes into one temporary file set up
 * by setImageUri, and the two query methods append to public lists that nothing here clears.
 */
package com.dalretix

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface

import com.bramerel.sharekit.R

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds the context used for content resolver, package manager and string lookups, and the
 * activity handed to compressImageFile.
 */
class ImageCamPicker(internal val context: Context, internal val activity: Activity) {
    /**
     * Target of handleImageRequestIntentMultiple; it is dereferenced with !!, so it must be set
     * through setImagePickerCallback before that handler runs.
     */
    internal var calback: ImageCamPickCallback.SingleImagePick? = null
    /**
     * Set as a side effect of setImageUri, together with imgPath, each time the capture chooser is
     * built.
     */
    private var imageUri: Uri? = null
    private var queryImageUrl: String = ""
    private var imgPath: String = ""
    /**
     * Filled by getSubStringMultipleImages and never cleared, so repeated calls add the same URIs
     * again.
     */
    var subimageUris: MutableList<Uri> = arrayListOf()
     /**
      * Filled by getMultipleImages in newest-first order and never cleared, so repeated calls add
      * duplicates.
      */
     var imageUris: MutableList<Uri> = arrayListOf()

    @Throws(FileNotFoundException::class)
    fun getBitmapFromContentUri(contentUri: Uri): Bitmap? {
        // Opens the URI read-only and closes the descriptor after decoding. It returns null when
        // the resolver gives no descriptor or when the data cannot be decoded.
        return context.contentResolver.openFileDescriptor(contentUri, "r")?.use { parcelFileDescriptor ->
        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.fileDescriptor)
    }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle. Any failure to read the stream, a
     * missing tag, or a value other than the three plain rotations (a mirrored one, for example)
     * leaves the result at 0.
     */
    internal fun calculateBitmapRotateDegrees(uri: Uri): Int {
        var rotateDegrees = 0
        var ei: ExifInterface? = null
        try {
            val inputStream = context.applicationContext.contentResolver.openInputStream(uri)
            if (inputStream != null)
                // The use block closes the stream once ExifInterface has parsed it.
                ei = inputStream.use { ExifInterface(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (ei != null) {
            val orientation = ei!!.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateDegrees = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateDegrees = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateDegrees = 270
            }
        }
        return rotateDegrees
    }

    /**
     * Offers only gallery pick activities. If three apps handle ACTION_PICK, the third becomes the
     * chooser's main intent and the first two go into EXTRA_INITIAL_INTENTS. When no app resolves,
     * the result is null.
     */
    fun getPickImageIntent1(): Intent? {
        var chooserIntent: Intent? = null
        var intentList: MutableList<Intent> = ArrayList()
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intentList = addIntentsToList(
            context,
            intentList,
            pickIntent
        )

        if (intentList.size > 0) {
            chooserIntent = Intent.createChooser(
                intentList.removeAt(intentList.size - 1),
                context.getString(R.string.select_capture_image)
            )
            chooserIntent!!.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentList.toTypedArray<Parcelable>()
            )
        }
        return chooserIntent
    }
    /**
     * The check is case-sensitive on the suffix only: "a.gif" and "a.GIF" are rejected, but
     * "a.Gif" and an empty name are accepted.
     */
    fun dontAccept(filename: String): Boolean {
        return if (filename.endsWith(".GIF") || filename.endsWith(".gif")) {
            true
        } else false
    }

    // Collects non-GIF images whose parent URI matches the parent of folderUri
    @Suppress("DEPRECATION")
    fun getSubStringMultipleImages(folderUri: String): List<Uri?>? {
        // The projection includes DISPLAY_NAME so GIFs can be filtered by name; a null name is
        // treated as "" and accepted.
        val projection = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DISPLAY_NAME
        )
        val cursor = context.applicationContext.contentResolver
            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)
        cursor?.use {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    cursor.getLong(columnIndex)
                )
                val s = folderUri.substring(0, folderUri.lastIndexOf("/"))

                // A row's URI such as ".../media/7" is cut the same way, to ".../media", so it
                // matches that prefix.
                if (uri.toString().subSequence(
                        0,
                        uri.toString().lastIndexOf("/")
                    ).contentEquals(s)
                ) {
                    if (!dontAccept(cursor.getString(nameIndex) ?: "")) {
                        subimageUris.add(uri)
                    }
                }
            }
        }
        return subimageUris
    }

    @Suppress("DEPRECATION")
    fun getMultipleImages(): List<Uri?>? {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.ORIENTATION
        )
        // DATE_ADDED descending puts the most recently added images first in imageUris.
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        val cursor = context.applicationContext.contentResolver
            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder)
        cursor?.use {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(columnIndex)
                // Appends the row id as a path segment; id 42 gives EXTERNAL_CONTENT_URI followed
                // by "/42".
                val uri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "" + id
                )
                imageUris.add(uri)
            }
        }
        return imageUris
    }
    /**
     * Builds the camera capture chooser. setImageUri runs first so that EXTRA_OUTPUT points at a
     * fresh empty file, and the chooser layout and null result follow the same rules as
     * getPickImageIntent1.
     */
    @Suppress("DEPRECATION")

    @Throws(IOException::class)
    fun getPickImageIntent(): Intent? {
        var chooserIntent: Intent? = null
        var intentList: MutableList<Intent> = ArrayList()
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
        intentList = addIntentsToList(
            context,
            intentList,
            takePhotoIntent
        )
        if (intentList.size > 0) {
            chooserIntent = Intent.createChooser(
                intentList.removeAt(intentList.size - 1),
                context.getString(R.string.select_capture_image)
            )
            chooserIntent!!.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentList.toTypedArray<Parcelable>()
            )
        }

        return chooserIntent
    }

    @Throws(IOException::class)
    private fun setImageUri(): Uri {
        // Resolves the app-specific DCIM directory and creates it if needed.
        val root =
            File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString())
        root.mkdirs()
        val imgName = "Image_Tmp.jpg"
        val sdImage = File(root, imgName)
        // Each call deletes the previous Image_Tmp.jpg, so only one capture target exists at a
        // time and an earlier capture there is lost.
        if (sdImage.exists()) {
            sdImage.delete()
        }
        sdImage.createNewFile()
        // FileProvider throws unless this authority and directory are declared as a provider, so
        // the string resource has to match that declaration.
        imageUri = FileProvider.getUriForFile(
            context, "com.belrolor.collagemaker" + context.getString(R.string.file_provider_name), sdImage)
        imgPath = sdImage.absolutePath
        return imageUri!!
    }

    /**
     * Makes one explicit copy of the intent for each activity that resolves it, so the chooser
     * shows each app separately. It adds to the passed list and returns that same list.
     */
    private fun addIntentsToList(
        context: Context,
        list: MutableList<Intent>,
        intent: Intent
    ): MutableList<Intent> {
        val resInfo = context.packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName
            val targetedIntent = Intent(intent)
            targetedIntent.setPackage(packageName)
            list.add(targetedIntent)
        }
        return list
    }

    /**
     * Skips the callback when the list is empty. Otherwise it collects the strings returned by
     * compressImageFile in input order and passes them to callBackMultiple, if one is set.
     */
    fun handleImageRequestTestMultiple23(mageUrlmultiple1: ArrayList<String>) {
        // Any exception thrown in the coroutine ends up here and is shown as a short toast, using
        // the exception's message or the some_err string.
        val errorHandler =
            CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
                val err = throwable.localizedMessage ?: context.getString(R.string.some_err)
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
            }
        GlobalScope.launch(Dispatchers.Main + errorHandler) {

            val newList = arrayListOf<String>()

            if (mageUrlmultiple1.isEmpty()) return@launch

            for (imageUrl in mageUrlmultiple1) {
                val imgUri = imageUrl.toUri()
                val currentPhotoPath = imgUri.path ?: ""
                val rotateDegrees = calculateBitmapRotateDegrees(imgUri)
                newList.add(
                    compressImageFile(
                        activity,
                        currentPhotoPath,
                        false,
                        imgUri,
                        rotateDegrees
                    )
                )
            }
            callBackMultiple?.multipleImageChosen(newList)

        }
    }
    internal var callBackMultiple: ImageCamPickCallback.MultipleImagePick? = null

    internal var listOfImagePath: ArrayList<String> = arrayListOf()
    fun handleImageRequestTestMultiple1(imageUrlmultiple1: ArrayList<String>) {
        val errorHandler =
            CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
                val err = throwable.localizedMessage ?: context.getString(R.string.some_err)
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
            }
        GlobalScope.launch(Dispatchers.Main + errorHandler) {

            if (imageUrlmultiple1 == null){
                Log.e("imageUrlmultiple1","${imageUrlmultiple1}")
                return@launch
            }

                Log.e("imgUrlmultiple","${imageUrlmultiple1}")


            // The range 1..size combined with i-1 visits indices 0 through size-1.
            for (i in 1..imageUrlmultiple1.size) {
                val imgUri = imageUrlmultiple1[i-1].toUri()

                // A URI without a path throws here, and the error handler turns that into a toast.
                val currentPhotoPath = imgUri.path!!

                val rotateDegrees = calculateBitmapRotateDegrees(imgUri)

               val file = compressImageFile(
                        activity,
                        currentPhotoPath,
                        false,
                        imgUri,
                        rotateDegrees
                    )
             var outfile =   Uri.fromFile(File(file))


                // Results go into the shared listOfImagePath rather than a local list.
                listOfImagePath.add(outfile.toString())


            }


            Log.e("listOfImagePath","${listOfImagePath}")

            // The callback receives the shared list object itself, which is cleared right after it
            // returns, so a receiver has to copy it to keep the paths.
            callBackMultiple!!.multipleImageChosen(listOfImagePath)


            if (listOfImagePath != null)
                listOfImagePath!!.clear()
        }
    }


    fun handleImageRequestIntentMultiple(imagePath: String?) {
        val errorHandler =
            CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
                val err = throwable.localizedMessage ?: context.getString(R.string.some_err)
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
            }
        GlobalScope.launch(Dispatchers.Main + errorHandler) {
            var imageOutFile: File? = null
            // With a null imagePath, imageOutFile stays null and the callback gets a null uri.
            imagePath?.let { imageUri ->
                val imgUri = imageUri.toUri()
                val currentPhotoPath = imgUri.path!!
                val rotateDegrees = calculateBitmapRotateDegrees(imgUri)
                imageOutFile = File(
                    compressImageFile(
                        activity,
                        currentPhotoPath,
                        false,
                        imgUri,
                        rotateDegrees
                    )
                )
            }
            val imageOutUri = imageOutFile?.let { Uri.fromFile(it) }
            // Throws if no single-image callback was set, and the error handler reports that as a
            // toast.
            calback!!.imageChosen(imageOutUri)
        }
    }

    /**
     * Kotlin picks between the two overloads by the static type of the argument.
     */
    fun setImagePickerCallback(callback: ImageCamPickCallback.SingleImagePick) {
        this.calback = callback
    }


    /**
     * Sets the target used by both multiple-image handlers.
     */
    fun setImagePickerCallback(callBackMul: ImageCamPickCallback.MultipleImagePick) {
        this.callBackMultiple = callBackMul
    }
}
