package com.brarofen.push;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f0e0005;
        public static final int AppTheme = 0x7f0e0006;
    }
    public static final class string {
        public static final int hello = 0x7f0d00c5;
        public static final int app_name = 0x7f0d0089;
        public static final int num_split_level_base = 0x7f0d00da;
        public static final int num_split_level_base_one = 0x7f0d00db;
        public static final int num_split_level_base_two = 0x7f0d00dd;
        public static final int num_split_level_base_three = 0x7f0d00dc;
        public static final int and_so_on = 0x7f0d0086;
        public static final int ago = 0x7f0d0085;
        public static final int days_later = 0x7f0d00a1;
        public static final int days_ago = 0x7f0d00a0;
        public static final int yesterday = 0x7f0d0132;
        public static final int today = 0x7f0d0106;
        public static final int monday = 0x7f0d00d1;
        public static final int tuesday = 0x7f0d0107;
        public static final int wednesday = 0x7f0d0130;
        public static final int thursday = 0x7f0d0103;
        public static final int friday = 0x7f0d00c4;
        public static final int saturday = 0x7f0d00eb;
        public static final int sunday = 0x7f0d0102;
        public static final int last_week_prefix = 0x7f0d00c7;
        public static final int one_week = 0x7f0d00df;
        public static final int two_weeks = 0x7f0d0108;
        public static final int one_month = 0x7f0d00de;
        public static final int seperator_mark = 0x7f0d00ed;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200da;
        public static final int bg_explore_card_normal = 0x7f020094;
    }
}
