#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (target/classes, or target/test-classes for test-only AARs) and links src/main/res with every
# AAR's res/ through aapt into R (for com.pribevel and each AAR's package) and target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${TARGET:-target}
aars=${AAR_DIR:-$target/aars}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Debian's aapt rejects <id name=".."/> in values
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  out="$target/classes"
  case "$name" in monitor-*|espresso-*) out="$target/test-classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
  case "$name" in monitor-*|espresso-*) continue;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
