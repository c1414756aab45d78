package com.jalvilor.android;

public final class R {
  private R() {
  }

  public static final class color {
    public static int fernweh_accent = 2131034127;

    public static int fernweh_cream = 2131034128;

    public static int fernweh_dark_bg = 2131034129;

    public static int fernweh_primary = 2131034130;

    public static int fernweh_primary_dark = 2131034131;

    public static int fernweh_secondary = 2131034132;

    public static int ic_launcher_background = 2131034133;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131165214;

    public static int im_test = 2131165215;

    public static int im_testnatur = 2131165216;

    public static int im_testnatur_hell = 2131165217;

    public static int splash_logo = 2131165229;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131427328;

    public static int ic_launcher_foreground = 2131427329;

    public static int ic_launcher_round = 2131427330;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131492865;

    public static int back = 2131492866;

    public static int cancel = 2131492874;

    public static int delete = 2131492897;

    public static int entry_add = 2131492899;

    public static int entry_delete = 2131492900;

    public static int entry_text_hint = 2131492901;

    public static int loading = 2131492904;

    public static int ok = 2131492964;

    public static int save = 2131492968;

    public static int sync_complete = 2131492972;

    public static int sync_failed = 2131492973;

    public static int sync_in_progress = 2131492974;

    public static int trip_delete = 2131492979;

    public static int trip_edit = 2131492980;

    public static int trip_share = 2131492981;

    public static int trips_create_button = 2131492982;

    public static int trips_empty_subtitle = 2131492983;

    public static int trips_empty_title = 2131492984;

    public static int trips_title = 2131492985;

    public static int trip_detail_more_options = 2131492992;

    public static int trip_detail_syncing = 2131492993;

    public static int trip_detail_sync = 2131492994;

    public static int trip_detail_reupload = 2131492995;

    public static int trip_detail_sync_needs_login = 2131492996;

    public static int trip_detail_manage_viewers = 2131492997;

    public static int trip_detail_export_pdf = 2131492998;

    public static int trip_detail_start_trip = 2131492999;

    public static int trip_detail_pause_trip = 2131493000;

    public static int trip_detail_end_trip = 2131493001;

    public static int trip_detail_resume_trip = 2131493002;

    public static int trip_detail_reactivate_trip = 2131493003;

    public static int trip_detail_delete_trip = 2131493004;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_JalviLor = 2131558415;

    public static int Theme_JalviLor_Splash = 2131558416;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131689472;

    public static int data_extraction_rules = 2131689473;

    public static int file_paths = 2131689474;

    private xml() {
    }
  }
}
