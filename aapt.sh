#!/usr/bin/env bash
# Build step run by the pom: unpacks each AAR that Maven copied to $1 (Maven puts no AAR on a class
# path), puts its classes into $2, and has Debian's aapt make R (into $3) and the resource package $4
# from src/main/res plus each AAR's res.
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4
mkdir -p "$classes" "$rdir"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then unzip -qo "$a" -d "$d"; fi
  stamp=$classes/.${d##*/}
  if [ ! -f "$stamp" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$classes" -x 'META-INF/*'; fi
    done
    touch "$stamp"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs+=("$pkg")
  # androidx's res redefines the support library's attributes in other formats: its classes get
  # an R of the same names from the support library's res.
  if [ -d "$d/res" ] && [[ $pkg != androidx.* ]]; then res+=(-S "$d/res"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk" --extra-packages "$extra"
