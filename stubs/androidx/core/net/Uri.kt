// Stand-in for AndroidX Core KTX's String.toUri(): hands on to android.net.Uri.parse.
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
