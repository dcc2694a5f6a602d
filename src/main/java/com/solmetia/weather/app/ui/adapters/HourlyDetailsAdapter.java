/*
 * Fills a list of hourly weather detail rows and gives every third row a native ad layout.
 * getItemViewType picks one of three row kinds from the position, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder fills in a weather detail for every row, and for ad rows
 * it also binds a randomly picked ad from the ad manager's list. Ad holders extend the weather
 * holder, so ad layouts carry the same weather views. The row count is the detail list size, so
 * ads add no rows.
 */
package com.solmetia.weather.app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.util.FileHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bsoft.core.AdManager;
import com.bstech.weatherlib.models.WeatherDetail;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.List;
import java.util.Random;

public class HourlyDetailsAdapter extends RecyclerView.Adapter<HourlyDetailsAdapter.HourlyViewHolder> {

    /**
     * Three view types: plain weather rows, and two ad row layouts that take turns.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_AD_ALT = 2;

    private Context context;
    private List<WeatherDetail> details;
    private String timeZoneId;
    /**
     * Read once in the constructor from the ad manager; when it is empty, ad rows get no ad bound.
     */
    private List<UnifiedNativeAd> nativeAds;

    public HourlyDetailsAdapter(Context context, List<WeatherDetail> details, String timeZoneId) {
        this.context = context;
        this.details = details;
        this.timeZoneId = timeZoneId;
        nativeAds = AdManager.getInstance().getNativeAds();
    }

    /**
     * Appends a space so the label and value don't run together, as in "Humidity " + 65 + "%".
     */
    private String getLocalizedLabel(int resId) {
        return context.getString(resId) + " ";
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        // Any non-default type is an ad row, and onCreateViewHolder creates only
        // NativeAdsViewHolder for those types, so the cast below holds.
        if (getItemViewType(position) != TYPE_DEFAULT) {
            // ads
            if (!nativeAds.isEmpty()) {
                // A new random pick on every bind means a row scrolled out and back can show a
                // different ad; with one ad, nextInt(1) always gives 0.
                Random random = new Random();
                int index = random.nextInt(nativeAds.size());
                UnifiedNativeAd nativeAd = nativeAds.get(index);
                bindNativeAd(nativeAd, ((NativeAdsViewHolder) holder).adView);
            }
        }

        // Runs for ad rows too, so ad rows also show the weather detail for their own position.
        WeatherDetail detail = details.get(position);
        holder.iconWeather.setImageResource(FileHelper.getIconResource(context, detail.weatherIcon, false));
        // The literal '00' shows every hour as on the hour, for example 14:00 or 02:00 PM,
        // whatever the minutes in detail.epochDateTime.
        String timePattern = AppPreferences.getInstance().getBoolean("is_24h_format", false) ? "HH:'00' EEE, MMM dd" : "hh:'00' a EEE, MMM dd";
        // Times are formatted in the zone given to the constructor, not the device's zone.
        holder.textDateTime.setText(FileHelper.formatTime(timeZoneId, detail.epochDateTime, timePattern));
        holder.textTemperature.setText(TemperatureFormat.formatTemperature(detail.temperature) + TemperatureFormat.getTemperatureUnit(context));
        holder.textWeather.setText(detail.description);
        holder.textPrecipitation.setText(getLocalizedLabel(R.string.precipitation) + TemperatureFormat.formatPrecipitation(detail.precipitation));
        holder.textHumidity.setText(getLocalizedLabel(R.string.humidity) + detail.humidity + "%");
        holder.textDewPoint.setText(getLocalizedLabel(R.string.dew_point) + TemperatureFormat.formatTemperature(detail.dewPoint));
        holder.textVisibility.setText(getLocalizedLabel(R.string.visibility) + TemperatureFormat.formatVisibility(detail.visibility));
        holder.textWindSpeed.setText(getLocalizedLabel(R.string.wind_speed) + TemperatureFormat.formatWindSpeed(detail.windSpeed));
        holder.textWindDirection.setText(getLocalizedLabel(R.string.wind_direction) + detail.windDirection);
        holder.textUVIndex.setText(getLocalizedLabel(R.string.uv_index) + detail.uvIndex);
        holder.textCloudCover.setText(getLocalizedLabel(R.string.cloud_cover) + detail.cloudCover + "%");
        holder.textRainProbability.setText(getLocalizedLabel(R.string.rain_probability) + detail.rainProbability + "%");
        holder.textSnowProbability.setText(getLocalizedLabel(R.string.snow_probability) + detail.snowProbability + "%");
    }

    @Override
    public int getItemViewType(int position) {
        // Worked values: positions 0, 6 and 12 are divisible by 3 and even, giving TYPE_AD_ALT; 3,
        // 9 and 15 are odd, giving TYPE_AD; all others, such as 1, 2 and 4, are TYPE_DEFAULT.
        if (position % 3 == 0) {
            if (position % 2 != 0)
                return TYPE_AD;
            return TYPE_AD_ALT;
        }
        return TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_ads, parent, false);
            return new NativeAdsViewHolder(itemView);
        }

        if (viewType == TYPE_AD_ALT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_ads_2, parent, false);
            return new NativeAdsViewHolder(itemView);
        }

        // Any other view type falls through to the plain detail layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_details, parent, false);
        return new HourlyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Ad rows change the look of some detail rows rather than being inserted, so the count
        // stays the detail count.
        return details.size();
    }

    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        // Each child view is registered with the ad view, so the ad library knows which view holds
        // which asset.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when absent, so a recycled row doesn't keep a previous ad's
        // icon or rating.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // Star rating and advertiser share the space. A rating shows the stars and hides the
        // advertiser. With no rating, the advertiser name shows, and if there is no advertiser its
        // slot goes INVISIBLE, so it keeps its space.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        // Called after every asset view is registered and filled, handing the ad to the view for
        // display and click handling.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Bound by ButterKnife, which finds the binding class from the holder's runtime class, so an
     * ad holder gets its ad view as well as these fields.
     */
    class HourlyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.text_date_time)
        TextView textDateTime;
        @BindView(R.id.text_temperature)
        TextView textTemperature;
        @BindView(R.id.text_weather)
        TextView textWeather;
        @BindView(R.id.text_precipitation)
        TextView textPrecipitation;
        @BindView(R.id.text_humidity)
        TextView textHumidity;
        @BindView(R.id.text_dew_point)
        TextView textDewPoint;
        @BindView(R.id.text_visibility)
        TextView textVisibility;
        @BindView(R.id.text_wind_speed)
        TextView textWindSpeed;
        @BindView(R.id.text_wind_direction)
        TextView textWindDirection;
        @BindView(R.id.text_uv_index)
        TextView textUVIndex;
        @BindView(R.id.text_cloud_cover)
        TextView textCloudCover;
        @BindView(R.id.text_rain_probability)
        TextView textRainProbability;
        @BindView(R.id.text_snow_probability)
        TextView textSnowProbability;

        HourlyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds only the ad view; the parent constructor's bind call fills it.
     */
    class NativeAdsViewHolder extends HourlyViewHolder {

        @BindView(R.id.ad_view)
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View view) {
            super(view);
        }
    }
}
