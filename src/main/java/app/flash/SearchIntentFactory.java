/*
 * invoke() returns an Integer from 1 to 65535. invoke(context, query) returns a list of two
 * Intents: the first for the engine's own app, package, scheme or action, the second a plainer
 * form of the same search built by VoiceIntents.buildViewIntent with a null package. Wherever the
 * query goes into a URI, it is encoded with Uri.encode.
 */
package app.flash;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two unrelated interfaces: invoke() reads the system brightness maximum, and
 * invoke(context, query) builds search intents for the engine chosen by engineIndex.
 */
public final class SearchIntentFactory implements Function2, Function0 {
    /**
     * Picks the search target in invoke(context, query). Values 0 to 6 each have a fixed pair.
     * Every other value, negatives included, gets the WEB_SEARCH action plus a search URL.
     */
    public final int engineIndex;

    public SearchIntentFactory(int engineIndex) {
        this.engineIndex = engineIndex;
    }

    @Override
    public Object invoke() {
        Resources res = Resources.getSystem();
        // Looks the brightness maximum up by resource name. getIdentifier returns 0 when the
        // system has no such resource, and 255 is kept.
        int strId = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
        int maxBrightness = 255;
        int raw255 = 255;
        if (strId != 0) {
            Object strRes;
            try {
                strRes = res.getInteger(strId);
            } catch (Throwable t) {
                // A lookup that throws is replaced by 255 just below.
                strRes = new b.c_2(t);
            }
            if (strRes instanceof b.c_2) {
                strRes = raw255;
            }
            maxBrightness = (Integer) strRes;
        }
        int ok = 1;
        // Only values from 1 to 65535 pass. For example, a resource value of 0 or 70000 returns
        // 255, while 4095 is returned as is.
        boolean valid = ok <= maxBrightness && maxBrightness < 65536;
        if (valid) {
            return maxBrightness;
        }
        return raw255;
    }

    @Override
    public Object invoke(Object context, Object query) {
        String querystr = (String) query;
        switch (engineIndex) {
            case 0: {
                // The context only has to be non-null; no branch reads it.
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                // Engine 0 first targets one app package with the SEARCH action and a "query"
                // extra holding the raw text, then a results-page URL.
                Intent youtubeIntent = new Intent("android.intent.action.SEARCH")
                        .setPackage("com.google.android.youtube")
                        .putExtra("query", querystr);
                return CollectionsKt.listOf(new Intent[]{
                        youtubeIntent,
                        VoiceIntents.buildViewIntent(
                                "https://www.youtube.com/results?search_query="
                                        + Uri.encode(querystr), null)});
            }
            case 1: {
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                // Both URIs encode the query the same way. For example, "lo fi" becomes "lo%20fi"
                // in the app-scheme URI and in the web URL.
                String url = "spotify:search:" + Uri.encode(querystr);
                Intent spotifyIntent = VoiceIntents.buildViewIntent(url, null);
                url = "https://open.spotify.com/search/" + Uri.encode(querystr);
                Intent webIntent = VoiceIntents.buildViewIntent(url, null);
                return CollectionsKt.listOf(new Intent[]{spotifyIntent, webIntent});
            }
            case 2: {
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                // The same geo URI is built twice: first with a maps app's package, then with a
                // null package.
                String mapsUrl = "geo:0,0?q=" + Uri.encode(querystr);
                Intent mapsAppIntent = VoiceIntents.buildViewIntent(mapsUrl, "com.google.android.apps.maps");
                mapsUrl = "geo:0,0?q=" + Uri.encode(querystr);
                Intent anyAppIntent = VoiceIntents.buildViewIntent(mapsUrl, null);
                return CollectionsKt.listOf(new Intent[]{mapsAppIntent, anyAppIntent});
            }
            case 3: {
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                // The first Intent uses the market: scheme and the second the same search on the
                // store's website.
                String mp = "market://search?q=" + Uri.encode(querystr);
                Intent primaryIntent = VoiceIntents.buildViewIntent(mp, null);
                mp = "https://play.google.com/store/search?q=" + Uri.encode(querystr);
                Intent webFallback = VoiceIntents.buildViewIntent(mp, null);
                return CollectionsKt.listOf(new Intent[]{primaryIntent, webFallback});
            }
            case 4: {
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                String ap = "https://www.amazon.in/s?k=" + Uri.encode(querystr);
                // Cases 4 to 6 build one https URL twice, once with the app's package and once
                // with a null package.
                Intent amazonApp = VoiceIntents.buildViewIntent(ap, "in.amazon.mShop.android.shopping");
                ap = "https://www.amazon.in/s?k=" + Uri.encode(querystr);
                Intent amazonWeb = VoiceIntents.buildViewIntent(ap, null);
                return CollectionsKt.listOf(new Intent[]{amazonApp, amazonWeb});
            }
            case 5: {
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                String fp = "https://www.flipkart.com/search?q=" + Uri.encode(querystr);
                Intent flipkartApp = VoiceIntents.buildViewIntent(fp, "com.flipkart.android");
                fp = "https://www.flipkart.com/search?q=" + Uri.encode(querystr);
                Intent flipkartWeb = VoiceIntents.buildViewIntent(fp, null);
                return CollectionsKt.listOf(new Intent[]{flipkartApp, flipkartWeb});
            }
            case 6: {
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                String sp = "https://www.google.com/search?q=" + Uri.encode(querystr);
                Intent chromeIntent = VoiceIntents.buildViewIntent(sp, "com.android.chrome");
                sp = "https://www.google.com/search?q=" + Uri.encode(querystr);
                Intent genericWebIntent = VoiceIntents.buildViewIntent(sp, null);
                return CollectionsKt.listOf(new Intent[]{chromeIntent, genericWebIntent});
            }
            default: {
                Intrinsics.checkNotNullParameter((Context) context, "<unused var>");
                // The default pairs the WEB_SEARCH action, carrying the raw query as an extra,
                // with a search URL holding the encoded query.
                Intent preferredWebIntent = new Intent("android.intent.action.WEB_SEARCH")
                        .putExtra("query", querystr);
                String wp = "https://www.google.com/search?q=" + Uri.encode(querystr);
                Intent fallbackBrowser = VoiceIntents.buildViewIntent(wp, null);
                return CollectionsKt.listOf(new Intent[]{preferredWebIntent, fallbackBrowser});
            }
        }
    }
}
