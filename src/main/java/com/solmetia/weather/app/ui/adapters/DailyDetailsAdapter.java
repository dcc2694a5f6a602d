/*
 * A RecyclerView adapter that shows one row per DailyForecastModel, where positions divisible by
 * three use one of two ad layouts. getItemViewType picks the layout, onCreateViewHolder inflates
 * it into a DailyViewHolder or NativeAdsViewHolder, and onBindViewHolder fills an ad on ad rows
 * and then the forecast fields on every row. Ad rows take the place of forecast positions instead
 * of being inserted between them, so the item count equals the forecast count. Dates and sun times
 * are formatted in the time zone given to the constructor.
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
import com.bstech.weatherlib.models.DailyForecastModel;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.List;
import java.util.Random;

public class DailyDetailsAdapter extends RecyclerView.Adapter<DailyDetailsAdapter.DailyViewHolder> {

    /**
     * View-type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_DETAIL = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_AD_ALT = 2;

    private Context context;
    private List<DailyForecastModel> items;
    private String timeZoneId;
    private String sunTimePattern;
    /**
     * The native-ad list is read once in the constructor; each bind of an ad row picks from this
     * same list.
     */
    private List<UnifiedNativeAd> adList;

    public DailyDetailsAdapter(Context context, List<DailyForecastModel> items, String timeZoneId) {
        this.context = context;
        this.items = items;
        this.timeZoneId = timeZoneId;
        // The time pattern is read once here and used for sunrise and sunset, while the date line
        // uses its own fixed pattern.
        sunTimePattern = AppUtils.getTimePattern();
        adList = AdManager.getInstance().getNativeAds();
    }

    /**
     * Resource text plus one trailing space, so a value can be appended directly after a label.
     */
    private String getSpacedString(int res) {
        return context.getString(res) + " ";
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a NativeAdsViewHolder for both ad
        // types. When adList is empty, no ad is filled and the ad view keeps its layout state. A
        // new random pick is made on every bind, so a rebound ad row can show a different ad.
        if (getItemViewType(position) != TYPE_DETAIL && !adList.isEmpty()) {
            Random random = new Random();
            populateAdView(adList.get(random.nextInt(adList.size())),
                    ((NativeAdsViewHolder) holder).adView);
        }

        // Forecast data is bound on ad rows too, since both ad layouts carry all the detail views.
        DailyForecastModel item = items.get(position);

        holder.iconWeather.setImageResource(FileHelper.getWeatherIconRes(context, item.weatherIcon, false));
        // Built as min, _do, a space, "~ ", max, _do and a trailing space; for example, formatted
        // values 12 and 20 give "12" + _do + " ~ 20" + _do + " ".
        holder.textTemperature.setText(TemperatureFormat.formatTemperature(item.minTemperature) + getSpacedString(R.string._do)
                + "~ " + TemperatureFormat.formatTemperature(item.maxTemperature) + getSpacedString(R.string._do));
        // The date uses the fixed pattern "EEE, MMM dd", formatted in timeZoneId.
        holder.textDate.setText(FileHelper.formatTime(timeZoneId, item.epochDateTime, "EEE, MMM dd"));
        holder.textWeather.setText(item.weatherText);

        holder.textPrecipitation.setText(getSpacedString(R.string.precipitation) + TemperatureFormat.formatPrecipitation(item.precipitation));
        // Probability and cover values are appended unformatted with a literal "%".
        holder.textThunderstorm.setText(getSpacedString(R.string.thunderstorm) + item.thunderstormProbability + "%");
        holder.textCloudCover.setText(getSpacedString(R.string.cloud_cover) + item.cloudCover + "%");
        holder.textMoonPhase.setText(getSpacedString(R.string.moon_phase) + item.moonPhase);
        holder.textWindSpeed.setText(getSpacedString(R.string.wind_speed) + TemperatureFormat.formatWindSpeed(item.windSpeed));
        holder.textWindDirection.setText(getSpacedString(R.string.wind_direction) + item.windDirection);
        // Sunrise and sunset use the pattern read in the constructor, in the same time zone as the
        // date.
        holder.textSunRise.setText(getSpacedString(R.string.sun_rise) + FileHelper.formatTime(timeZoneId, item.sunRise, sunTimePattern));
        holder.textSunSet.setText(getSpacedString(R.string.sun_set) + FileHelper.formatTime(timeZoneId, item.sunSet, sunTimePattern));
        holder.textRainProbability.setText(getSpacedString(R.string.rain_probability) + item.rainProbability + "%");
        holder.textSnowProbability.setText(getSpacedString(R.string.snow_probability) + item.snowProbability + "%");
    }

    // Every third row carries an ad, alternating between two ad layouts.
    @Override
    public int getItemViewType(int position) {
        // For example, positions 0, 3, 6 and 9 map to TYPE_AD, TYPE_AD_ALT, TYPE_AD and
        // TYPE_AD_ALT, because odd multiples of three take the second layout; position 0, the
        // first row, is an ad row.
        if (position % 3 == 0)
            return position % 2 != 0 ? TYPE_AD_ALT : TYPE_AD;
        return TYPE_DETAIL;
    }

    @NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // TYPE_DETAIL and any other value fall to the default branch, which creates a plain detail
        // holder.
        switch (viewType) {
            case TYPE_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_ads, parent, false);
                return new NativeAdsViewHolder(view);
            case TYPE_AD_ALT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_ads_2, parent, false);
                return new NativeAdsViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_detail, parent, false);
                return new DailyViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // Only forecast items are counted, because ads occupy existing forecast positions.
        return items.size();
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView, fills those views from nativeAd, and
     * only then calls setNativeAd. The Google Mobile Ads SDK needs the asset views registered
     * before the ad is set so it can link them to the ad.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The ad view is made visible on every bind that fills an ad.
        adView.setVisibility(View.VISIBLE);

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

        NativeAd.Image icon = nativeAd.getIcon();
        // Without an icon, the icon view is removed from the layout so no empty image takes up
        // space.
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // Star rating and advertiser never show together. With no rating, the advertiser is shown
        // if present and otherwise made INVISIBLE, which keeps its space. With a rating, the
        // advertiser is GONE.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null)
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        // This is done last so the SDK sees the finished asset views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Each ad holder is also a DailyViewHolder, so onBindViewHolder can fill forecast fields
     * without checking the holder type.
     */
    class DailyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_date)
        TextView textDate;
        @BindView(R.id.text_temperature)
        TextView textTemperature;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.text_weather)
        TextView textWeather;
        @BindView(R.id.text_precipitation)
        TextView textPrecipitation;
        @BindView(R.id.text_wind_speed)
        TextView textWindSpeed;
        @BindView(R.id.text_wind_direction)
        TextView textWindDirection;
        @BindView(R.id.text_cloud_cover)
        TextView textCloudCover;
        @BindView(R.id.text_sun_rise)
        TextView textSunRise;
        @BindView(R.id.text_sun_set)
        TextView textSunSet;
        @BindView(R.id.text_moon_phase)
        TextView textMoonPhase;
        @BindView(R.id.text_thunderstorm)
        TextView textThunderstorm;
        @BindView(R.id.text_rain_probability)
        TextView textRainProbability;
        @BindView(R.id.text_snow_probability)
        TextView textSnowProbability;

        DailyViewHolder(View itemView) {
            super(itemView);
            // ButterKnife chooses the binding for the holder's runtime class, so a
            // NativeAdsViewHolder gets its own binding here, which also binds adView.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no bind call of its own; adView is bound by the ButterKnife.bind call in the parent
     * constructor.
     */
    class NativeAdsViewHolder extends DailyViewHolder {

        @BindView(R.id.ad_view)
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
