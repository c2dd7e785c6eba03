/*
 * Builds ACTION_VIEW intents that route to screens inside this app. Each URI is the scheme
 * resource, then "://", then a per-screen resource, with an optional query parameter whose name
 * also comes from resources. Every method ends in viewIntent, which pins the intent to this app's
 * package. The caller starts the returned intent, for example through Context.startActivity.
 */
package io.getpivot.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Image;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Module linking utilities.
 */
public class DeepLinks {

    /**
     * The id is added with Uri.Builder.appendQueryParameter, which percent-encodes the value. For
     * example, "a b" is sent as "a%20b", so ids with spaces or ampersands survive the trip.
     */
    public static Intent productLink(Context context, String productId) {
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_product));
        final Uri deepLinkUri = uri.buildUpon()
                .appendQueryParameter(
                        context.getString(R.string.deeplink_id_parameter),
                        productId)
                .build();
        return viewIntent(context, deepLinkUri);
    }

    public static Intent bundleLink(Context context, String bundleId) {
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_bundle));
        final Uri deepLinkUri = uri.buildUpon()
                .appendQueryParameter(
                        context.getString(R.string.deeplink_id_parameter),
                        bundleId)
                .build();
        return viewIntent(context, deepLinkUri);
    }

    /**
     * Only a null query skips the parameter. An empty string is still appended as an empty value,
     * unlike webLink, which also drops an empty href.
     */
    public static Intent searchLink(Context context, String query) {
        Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_search));
        if (query != null) {
            final Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter(
                    context.getString(R.string.deeplink_query_parameter),
                    query);
            uri = builder.build();
        }
        return viewIntent(context, uri);
    }

    public static Intent scanLink(Context context) {
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_scan));
        return viewIntent(context, uri);
    }

    public static Intent registryLink(Context context) {
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_registry_create));
        return viewIntent(context, uri);
    }

    /**
     * The collection is copied into an ArrayList so Parceler wraps it as a list. The "images" and
     * "position" extra keys must match the keys the receiving screen reads. position is stored as
     * given, with no range check against the list size.
     */
    public static Intent productImagesLink(Context context, Collection<Image> images, int position) {
        final ArrayList<Image> imagesList = new ArrayList<>(images);
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_product_images));
        final Intent result = viewIntent(context, uri);
        final Parcelable arrayParcel = Parcels.wrap(imagesList);
        result.putExtra("images", arrayParcel);
        result.putExtra("position", position);
        return result;
    }

    public static Intent settingsLink(Context context) {
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_settings));
        return viewIntent(context, uri);
    }

    public static Intent customerServiceLink(Context context) {
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_customer_service));
        return viewIntent(context, uri);
    }

    /**
     * A null or empty href leaves the URI as the bare scheme-and-path link with no href parameter.
     */
    public static Intent webLink(Context context, String href) {
        Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_web));
        if (!TextUtils.isEmpty(href)) {
            final Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter(
                    context.getString(R.string.deeplink_href_parameter),
                    href);
            uri = builder.build();
        }
        return viewIntent(context, uri);
    }

    public static Intent catalogLink(Context context) {
        final Uri uri = Uri.parse(context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deeplink_catalog));
        return viewIntent(context, uri);
    }

    /**
     * setPackage restricts resolution to activities in this app's own package, so the link never
     * opens another app. If no activity in the package handles the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private static Intent viewIntent(Context context, Uri deepLinkUri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
