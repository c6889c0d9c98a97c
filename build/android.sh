#!/usr/bin/env bash
# The Android build steps Maven has no plugin for, called by pom.xml:
#   res            unpack the AARs, aapt -> R.java and target/resources.ap_, Robolectric's test config
#   main <cp>      kapt (ARouter's route tables), kotlinc, javac -> target/classes
#   test <cp>      kotlinc -> target/test-classes; writes target/test.cp for the start
#   start [args]   runs the app under Robolectric (see README)
set -e
cd "$(dirname "$0")/.."
T=$PWD/target PKG=com.zenledor.android.mm.business K=plugin:org.jetbrains.kotlin.kapt3
kotlinc() {
  java -cp "$T/tools/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn \
    -jvm-target 1.8 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xplugin=$T/tools/plugins/kotlin-android-extensions-1.7.21.jar \
    -P plugin:org.jetbrains.kotlin.android:package=$PKG -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" "$@"
}
case $1 in
res)
  rm -rf $T/aar-x $T/aar-classes $T/gen && mkdir -p $T/aar-classes $T/gen/r $T/test-classes/com/android/tools
  res=() pkgs=()
  for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename $a .aar)
    mkdir -p $d && unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/aar-classes; done
    [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    [[ -d $d/res && $a != */androidx.* ]] && res+=(-S $d/res)
  done
  rm -f $T/aar-classes/META-INF/*.kotlin_module # newer Kotlin metadata that kotlinc 1.7 cannot read
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/gen/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' $T/resources.ap_ \
    $PWD/src/main/AndroidManifest.xml $PKG > $T/test-classes/com/android/tools/test_config.properties ;;
main)
  cp=$T/aar-classes:$2 src=(src/main/java stubs/java $T/gen/r) apt=()
  for j in $T/tools/apt/*.jar; do apt+=(-P $K:apclasspath=$j); done
  rm -rf $T/kapt $T/kclasses
  kotlinc -cp $cp -d $T/kapt/out -Xplugin=$T/tools/plugins/kotlin-annotation-processing-embeddable-1.7.21.jar \
    -P $K:aptMode=stubsAndApt -P $K:sources=$T/kapt/src -P $K:classes=$T/kapt/classes -P $K:stubs=$T/kapt/stubs \
    "${apt[@]}" -P $K:apOption=AROUTER_MODULE_NAME=app "${src[@]}"
  kotlinc -cp $cp -d $T/kclasses "${src[@]}" $T/kapt/src
  javac -nowarn -encoding UTF-8 --release 8 -cp $T/kclasses:$cp -d $T/classes $(find "${src[@]}" $T/kapt/src -name '*.java')
  cp -r $T/kclasses/. $T/classes/ ;;
test)
  echo "$T/aar-classes:$2" > $T/test.cp
  rm -rf $T/ktest
  # this jar's Kotlin module file is of a newer format than kotlinc 1.7 reads; the tests do not use it
  kotlinc -cp $T/aar-classes:$(tr : '\n' <<< "$2" | grep -v test-parameter-injector | paste -sd:) -d $T/ktest src/test/java
  cp -r $T/ktest/. $T/test-classes/ ;;
start)
  exec java -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.usePreinstrumentedJars=false \
    -cp $(cat $T/test.cp) com.zenledor.android.mm.business.LauncherKt "${@:2}" ;;
esac
