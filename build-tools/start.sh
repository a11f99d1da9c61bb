#!/usr/bin/env bash
# The start: builds, then runs the app from its launcher under Robolectric (src/test/java/host/Start.java)
# with the host stand-ins, and shows the screen after the splash and after each input line.
#   bash build-tools/start.sh                 input typed at the keyboard (one command a line, Ctrl-D ends)
#   bash build-tools/start.sh script.txt      input lines from a file
#   bash build-tools/start.sh script.txt -Dstart.grant=false -Dbuild.dir=/tmp/b   (extra Maven -D flags)
# Input: tap <id|text>, long <id|text>, type <id> <text>, enter <id>, menu <title|id>, back, wait <ms>, show, quit,
#        drag <id> <value>, scroll [<id|text>] down|up, shortcut <label>, launch, system <event>, notification <title> [action]
# PNGs of the screen go to <build dir>/start/screen-NNN.png.
set -euo pipefail
cd "$(dirname "$0")/.."
script="${1:-}"
[ $# -gt 0 ] && shift
build_dir=target
for a in "$@"; do case "$a" in -Dbuild.dir=*) build_dir="${a#-Dbuild.dir=}";; esac; done
out="$(realpath -m "$build_dir")/start"
run() {
  mvn -o -q -B test -Dtest=host.Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.script="$1" -Dstart.out="$out" \
    "${@:2}" < /dev/null
}
if [ -n "$script" ] && [ "$script" != "-" ]; then
  run "$(realpath "$script")" "$@"
  exit
fi
# Keyboard (or piped) input: copied line by line into a file that the run follows; <file>.done ends it.
input=$(mktemp /tmp/start-input.XXXXXX)
trap 'rm -f "$input" "$input.done"' EXIT
exec 4<&0
cat <&4 >> "$input" &
feeder=$!
run "$input" -Dstart.follow=true "$@" &
runner=$!
while kill -0 $runner 2>/dev/null; do
  kill -0 $feeder 2>/dev/null || touch "$input.done"
  sleep 0.3
done
kill $feeder 2>/dev/null || true
wait $runner
