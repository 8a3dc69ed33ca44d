package com.normezo.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages whose share gets the cached share image beside the text.
 */
final class ImageSharePackages {

    static final Set<String> packages = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "com.twitter.android", "com.facebook.katana", "com.whatsapp", "com.tencent.mm",
            "com.kakao.talk", "jp.naver.line.android", "com.viber.voip", "kik.android")));
}
