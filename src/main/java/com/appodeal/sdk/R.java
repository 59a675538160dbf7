package com.appodeal.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int adAttributionBackgroundColor = 2130968618;
        public static int adAttributionTextColor = 2130968619;
        public static int adAttributionViewId = 2130968620;
        public static int adChoicePosition = 2130968621;
        public static int callToActionTextSizeSp = 2130968808;
        public static int callToActionViewId = 2130968809;
        public static int descriptionViewId = 2130969058;
        public static int descriptionViewTextSizeSp = 2130969059;
        public static int iconViewId = 2130969279;
        public static int iconViewSizeDp = 2130969280;
        public static int mediaViewId = 2130969541;
        public static int ratingViewId = 2130969724;
        public static int titleViewId = 2130970051;
        public static int titleViewTextSizeSp = 2130970052;

        private attr() {
        }
    }

    public static final class drawable {
        public static int apd_ad_choice_preview = 2131230904;
        public static int apd_icon_preview = 2131230908;
        public static int apd_media_preview = 2131230909;

        private drawable() {
        }
    }

    public static final class id {
        public static int end_bottom = 2131362169;
        public static int end_top = 2131362174;
        public static int start_bottom = 2131363010;
        public static int start_top = 2131363011;

        private id() {
        }
    }

    public static final class styleable {
        public static int NativeAdViewTemplate_adAttributionBackgroundColor = 0;
        public static int NativeAdViewTemplate_adAttributionTextColor = 1;
        public static int NativeAdViewTemplate_callToActionTextSizeSp = 2;
        public static int NativeAdViewTemplate_descriptionViewTextSizeSp = 3;
        public static int NativeAdViewTemplate_iconViewSizeDp = 4;
        public static int NativeAdViewTemplate_titleViewTextSizeSp = 5;
        public static int NativeAdView_adAttributionViewId = 0;
        public static int NativeAdView_adChoicePosition = 1;
        public static int NativeAdView_callToActionViewId = 2;
        public static int NativeAdView_descriptionViewId = 3;
        public static int NativeAdView_iconViewId = 4;
        public static int NativeAdView_mediaViewId = 5;
        public static int NativeAdView_ratingViewId = 6;
        public static int NativeAdView_titleViewId = 7;
        public static int[] NativeAdView = {2130968620, 2130968621, 2130968809, 2130969058, 2130969279, 2130969541, 2130969724, 2130970051};
        public static int[] NativeAdViewTemplate = {2130968618, 2130968619, 2130968808, 2130969059, 2130969280, 2130970052};

        private styleable() {
        }
    }
}
