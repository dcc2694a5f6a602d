/*
 * Shows a four-page swipeable guide for adding a widget, each page an instruction string over a
 * picture, with a dot indicator and a button that advances the pages. The page-change listener
 * relabels the button to "got it" on the last page. Pressing the button there pops the guide off
 * the back stack, as the toolbar back arrow does.
 */
package com.solmetia.weather.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weatherteam.rainy.forecast.radar.widgets.R;

import me.relex.circleindicator.CircleIndicator;

public class WidgetGuideFragment extends BaseFragment {

    /**
     * Drives getCount and the last-page checks. It must not exceed the length of the adapter's two
     * id arrays, which are indexed by page position.
     */
    private static final int PAGE_COUNT = 4;

    private ViewPager viewPager;
    private TextView nextButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> navigateBack());

        viewPager = view.findViewById(R.id.view_pager);
        final GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page index 3 is the last when PAGE_COUNT is 4. Every other page restores the
                // "next" label, so swiping back from the last page undoes the change.
                if (position == PAGE_COUNT - 1) {
                    nextButton.setText(R.string.got_it);
                } else {
                    nextButton.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(view1 -> {
            // Holds the current page first: on page 1 it becomes 2 before setCurrentItem, and on
            // page 3 the guide closes instead.
            int nextPosition = viewPager.getCurrentItem();
            if (nextPosition == PAGE_COUNT - 1) {
                navigateBack();
            } else {
                viewPager.setCurrentItem(++nextPosition);
            }
        });
    }

    @Override
    public void navigateBack() {
        // Unlike the base version there is no detached check; requireActivity throws if the
        // fragment is no longer attached.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    public class GuidePagerAdapter extends PagerAdapter {

        /**
         * Entries line up by position with imageIds, so page 0 uses the step 1 text and picture.
         */
        private int[] titleIds = new int[]{R.string.widget_step_1, R.string.widget_step_2, R.string.widget_step_3, R.string.widget_step_4};
        private int[] imageIds = new int[]{R.drawable.step_1, R.drawable.step_2, R.drawable.step_3, R.drawable.step_4};

        GuidePagerAdapter() {
            super();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) requireActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.layout_widget_step, container, false);
            final TextView textView = layout.findViewById(R.id.text_view);
            textView.setText(titleIds[position]);
            ImageView imageView = layout.findViewById(R.id.image_view);
            imageView.setImageResource(imageIds[position]);
            // The adapter has to add the page to the container itself. destroyItem removes the
            // same view, which is also the key object returned here.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
