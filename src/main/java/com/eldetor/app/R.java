package com.eldetor.app;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 0x7f060002;

    public static int brand = 0x7f060003;

    public static int brand_dark = 0x7f060004;

    public static int white = 0x7f060020;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f08006f;

    public static int ic_launcher_foreground = 0x7f080070;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f100001;

    public static int detail_episodes = 0x7f100020;

    public static int detail_play = 0x7f100021;

    public static int download_channel_id = 0x7f100022;

    public static int download_channel_name = 0x7f100023;

    public static int get_app_title = 0x7f10006b;

    public static int home_rank_completed = 0x7f10006c;

    public static int home_rank_hot = 0x7f10006d;

    public static int home_rank_new = 0x7f10006e;

    public static int locked_hint = 0x7f100071;

    public static int mine_downloads = 0x7f1000b1;

    public static int mine_history = 0x7f1000b2;

    public static int mine_invite = 0x7f1000b3;

    public static int mine_wallet = 0x7f1000b4;

    public static int push_channel_id = 0x7f1000b7;

    public static int push_channel_name = 0x7f1000b8;

    public static int tab_home = 0x7f1000c2;

    public static int tab_mine = 0x7f1000c3;

    public static int unlock_coin = 0x7f1000c7;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Eldetor = 0x7f110036;

    public static int Theme_Eldetor_Splash = 0x7f110037;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    public static int network_security_config = 0x7f130002;

    private xml() {
    }
  }
}
