#!/bin/sh
# Staging while the tree does not compile whole: copies src/main/java into <build dir>/staged-src,
# less the files listed in tools/staged-out.txt (one path under src/main/java a line).
# STAGE_ALL=1 stages every file (to see the whole tree's errors).
set -eu
cd "${1:-.}"
T=${2:-target}
OUT=$T/staged-src
rm -rf "$OUT" && mkdir -p "$OUT"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | sort > "$T/staged-all.txt"
if [ "${STAGE_ALL:-0}" = 1 ] || [ ! -f tools/staged-out.txt ]; then cp "$T/staged-all.txt" "$T/staged.txt"
else grep -vxFf tools/staged-out.txt "$T/staged-all.txt" > "$T/staged.txt" || true; fi
while read -r f; do mkdir -p "$OUT/$(dirname "$f")" && cp "src/main/java/$f" "$OUT/$f"; done < "$T/staged.txt"
echo "staged $(wc -l < "$T/staged.txt") of $(wc -l < "$T/staged-all.txt") source files"
