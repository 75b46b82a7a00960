package com.valdalor.world;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.valdalor.world";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "exoLocal";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "4.3";
  public static final String apsidhushsudssjkdasidhushsudssjkda = "hkylEGM/iEofDa1QvPBe+2cz8v7yGVkmvMc=";
  public static final String asupercalifragilisticexpialidocious = "okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ";
  public static final String usupercalifragilisticexpialidocious = "qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==";
}
