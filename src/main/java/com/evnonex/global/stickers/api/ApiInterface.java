package com.evnonex.global.stickers.api;

import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The sticker server's two requests: the catalogue, and the stickers of one category. */
public interface ApiInterface {

    @GET("master.json")
    Call<MasterJson> getMasterJson();

    @GET("list/{catId}.json")
    Call<StickerMain> getStickerMain(@Path("catId") int catId);
}
