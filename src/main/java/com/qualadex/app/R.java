package com.qualadex.app;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int brand_accent = 0x7f050021;
        public static int brand_bg = 0x7f050022;
        public static int brand_bg_light = 0x7f050023;
        public static int ic_launcher_background = 0x7f050062;
        public static int white = 0x7f050309;
    }
    public static final class drawable {
        private drawable() {}
        public static int badge_bg = 0x7f070079;
        public static int ic_nav_cart = 0x7f070098;
        public static int ic_nav_categories = 0x7f070099;
        public static int ic_nav_deals = 0x7f07009a;
        public static int ic_nav_home = 0x7f07009b;
        public static int ic_nav_profile = 0x7f07009c;
        public static int ic_nav_search = 0x7f07009d;
        public static int ic_nav_wishlist = 0x7f07009e;
        public static int splash_crescent = 0x7f0700e9;
        public static int splash_dot = 0x7f0700ea;
        public static int splash_glow = 0x7f0700eb;
        public static int splash_logo = 0x7f0700ec;
        public static int splash_pulse_ring = 0x7f0700ed;
        public static int splash_shimmer = 0x7f0700ee;
        public static int splash_sparkle = 0x7f0700ef;
    }
    public static final class id {
        private id() {}
        public static int webView = 0x7f0801f2;
        public static int swipeRefresh = 0x7f0801b4;
        public static int bottomNav = 0x7f080057;
        public static int splashOverlay = 0x7f08018c;
        public static int splashGlow = 0x7f08018a;
        public static int splashPulseRing = 0x7f08019d;
        public static int splashShimmer = 0x7f08019e;
        public static int splashLogo = 0x7f08018b;
        public static int splashDots = 0x7f080189;
        public static int splashDot1 = 0x7f080186;
        public static int splashDot2 = 0x7f080187;
        public static int splashDot3 = 0x7f080188;
        public static int splashParticle1 = 0x7f08018d;
        public static int splashParticle2 = 0x7f080195;
        public static int splashParticle3 = 0x7f080196;
        public static int splashParticle4 = 0x7f080197;
        public static int splashParticle5 = 0x7f080198;
        public static int splashParticle6 = 0x7f080199;
        public static int splashParticle7 = 0x7f08019a;
        public static int splashParticle8 = 0x7f08019b;
        public static int splashParticle9 = 0x7f08019c;
        public static int splashParticle10 = 0x7f08018e;
        public static int splashParticle11 = 0x7f08018f;
        public static int splashParticle12 = 0x7f080190;
        public static int splashParticle13 = 0x7f080191;
        public static int splashParticle14 = 0x7f080192;
        public static int splashParticle15 = 0x7f080193;
        public static int splashParticle16 = 0x7f080194;
        public static int splashDivider = 0x7f080185;
        public static int splashSlogan = 0x7f08019f;
        public static int navHome = 0x7f08011b;
        public static int navSearch = 0x7f080121;
        public static int navCategories = 0x7f080115;
        public static int navDeals = 0x7f080118;
        public static int navCart = 0x7f080111;
        public static int navProfile = 0x7f08011e;
        public static int navHomeText = 0x7f08011d;
        public static int navSearchText = 0x7f080123;
        public static int navCategoriesText = 0x7f080117;
        public static int navDealsText = 0x7f08011a;
        public static int navCartText = 0x7f080114;
        public static int navProfileText = 0x7f080120;
        public static int navCartBadge = 0x7f080112;
        public static int splashAppName = 0x7f080184;
        public static int splashTagline = 0x7f0801a0;
        public static int navHomeIcon = 0x7f08011c;
        public static int navSearchIcon = 0x7f080122;
        public static int navCategoriesIcon = 0x7f080116;
        public static int navDealsIcon = 0x7f080119;
        public static int navCartIcon = 0x7f080113;
        public static int navProfileIcon = 0x7f08011f;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0f001c;
        public static int site_host = 0x7f0f00c6;
        public static int site_url = 0x7f0f00c7;
    }
    public static final class style {
        private style() {}
        public static int Theme_QualaDex = 0x7f10020b;
    }
    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f120000;
        public static int network_security_config = 0x7f120001;
    }
}
