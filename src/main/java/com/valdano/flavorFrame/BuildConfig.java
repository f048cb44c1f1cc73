package com.valdano.flavorFrame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valdano.photo_frames.wedding_photo_frames";
  public static final String BUILD_TYPE = "frames_wedding_release";
  public static final String FLAVOR = "frames_wedding";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "18.2";

public static final boolean mostrar_anuncios = true;
public static final String admob_app_id =  "ca-app-pub-0000000000000000~0000000000";
public static final String admob_id_interstitial =  "ca-app-pub-0000000000000000/0000000001";
public static final String admob_id_banner =  "ca-app-pub-0000000000000000/0000000002";
public static final String in_app_no_ads_sku = "no_ads";
public static final int database_version = 1;
public static final String pk_r = "BAQADIQ9NXH+0uLd5LjAmidFqHR86WiuYR3X5P94V/ZE8gU1r0/DTSabOnfY8IEX6mpumTsOQZ+dqrzRUrEH/VDq1aoC81mkMlwJuEVuOGzRdzeoF+8l5KejZ5lsoCUHoCnzkxBhzVDV5daByz9Rfu0MOP0LXD2+iYcuOTBowK4pE7InbKqSHrnX80qAP2f2hwtAM4antl8N/hCtIfxThrMIAhOVEHXe+CKV1p7JJ1N1vDcrRgyIx8zuRiF+HAdl/JJdvBQaxWbNma6xRXmBj2gkAov81xIBPmnr0DNRCEcJCk5XEZc1hiSOoLHFpUglq44pZbkw6nzktk+egQiLIn2v34RsAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";
public static final String pk_r_p = "BAQADIQ9NXH+0uLd5LjAmidFqHRpAlMerA86WiuYR3X5P94V/ZE8gU1r0/DTSabOnfY8IEX6mpumTsOQZ+dqrzRUrEH/VDq1aoC81mkMlwJuEVuOGzRdzeoF+8l5KejZ5lsoCUHoCnzkxBhzVDV5daByz9Rfu0MOP0LXD2+iYcuOTBowK4pE7InbKqSHrnX80qAP2f2hwtAM4antl8N/hCtIfxThrMIAhOVEHXe+CKV1p7JJ1N1vDcrRgyIx8zuRiF+HAdl/JJdvBQaxWbNma6xRXmBj2gkAov81xIBPmnr0DNRCEcJCk5XEZc1hiSOoLHFpUglq44pZbkw6nzktk+egQiLIn2v34RsAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";

  public static final String CONTENT_PROVIDER_URI_PREFIX = "valdano.photo_frames";
  public static final String CONTENT_PROVIDER_URI = "content://valdano.photo_frames.frames_wedding/";

}
