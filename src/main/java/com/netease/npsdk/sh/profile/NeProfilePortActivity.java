package com.netease.npsdk.sh.profile;

/**
 * The user centre in portrait (the manifest fixes the orientation).
 */
public class NeProfilePortActivity extends NeProfileActivity {
}
