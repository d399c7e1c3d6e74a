/*
 * Loads the promotional image into an ImageView with a Glide cross-fade, but only once a stored
 * user preference holds its URL.
 */
package com.galridex.common

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.galridex.R
import com.galridex.preference.UserPreferences
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

// Retries every second until the promo URL preference is set.
suspend fun setPromoImage(context: Context, imageview: ImageView){
    val promoImageUrl = UserPreferences.readUserPreferences(context, "urlPromoOffer")
    if(promoImageUrl.isNotEmpty()){
        // This one fixed URL is served from a bundled drawable, so that image is shown without a
        // network load.
        if (promoImageUrl == "https://assets.app.example/apps/native/casino/assets/1000_offer_sports.png") {
            Glide.with(context)
                .load(R.drawable.offer)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageview);
        } else {
            // DiskCacheStrategy.DATA caches the downloaded source bytes, so later loads of the
            // same URL can skip the network.
            Glide.with(context)
                .load(promoImageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageview)
        }
    }else{
        delay(TimeUnit.SECONDS.toMillis(1))
        // There is no retry limit: waiting ends only when the preference becomes non-empty or the
        // calling coroutine is cancelled during delay.
        setPromoImage(context, imageview)
    }
}
