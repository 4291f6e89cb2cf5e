#!/usr/bin/env bash
# Unpacks the AARs and the viewpagerindicator apklib that Maven fetched, puts their classes on the
# class path (target/classes), and runs Debian's aapt to make R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf "$T/aar" "$T/generated-sources/r" && mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/apklib"
res=() pkgs=()
for a in "$T"/dependency-aar/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar/$n"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
for a in "$T"/dependency-aar/*.apklib; do
  n=$(basename "$a" .apklib); d="$T/aar/$n"; mkdir -p "$d"; unzip -qo "$a" -d "$d" -x 'libs/*'
  cp -r "$d/src/." "$T/generated-sources/apklib/"; res+=(-S "$d/res")
  # Android 35 made LinearLayout.hasDividerBeforeChildAt protected; the 2012 source hides it as private.
  find "$T/generated-sources/apklib" -name IcsLinearLayout.java -exec sed -i "s/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/" {} +
  # The app's emoji panel spaces the indicator's icons with setInterval, which the 2012 release lacks.
  sed -i -e 's/^    public void notifyDataSetChanged() {/    private int mInterval;\n\n    public void setInterval(int interval) {\n        mInterval = interval;\n    }\n\n&/' \
    -e 's/^            mIconsLayout.addView(view);/            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(-2, -2);\n            lp.leftMargin = i > 0 ? mInterval : 0;\n            mIconsLayout.addView(view, lp);/' \
    "$T/generated-sources/apklib/com/viewpagerindicator/IconPageIndicator.java"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
pkgs+=(io.rong.imkit)  # the IM stand-in reads its ids from the app's resources
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
