#!/usr/bin/env bash
# The run tool (the phone's part): bash run.sh o2o|zixun [commands-file]
# Builds if needed, starts the stand-in server (stubs/server) on loopback, then the program's Application and
# launcher under Robolectric, follows every Activity it starts, and carries out the commands of the file (or of
# stdin), one a line ("#" starts a comment):
#   tap <id-name[#N] or visible text>   longtap <...>   (a finger's touch on the topmost shown match: its centre, a
#     text view's text; a dialog over it takes the touch as one outside it)
#   swipe <id-name[#N]> left|right|up|down   type <id-name>[#N] <text> (into the field, or the field inside the view)
#   key back|enter   back (onBackPressed of the topmost window: a dialog of the visible screen, else the screen)
#   link <url> (a link tapped on the visible page)   gps <lat> <lng> [<province> <city> <street>]
#   allow | deny (the permission dialog from then on; deny is the default)   restart (the launcher again, data kept)
#   wait <seconds>   screen   shot <file.png>   web (the URL the visible WebView loaded)
#   js <interface> <method> [args] (calls the WebView's JavaScript interface)
#   push <json-payload> (the stand-in push server sends it to the program; screen lists notifications, tap opens one)
# Prints "run: ..." lines; exits non-zero when the start stops or a command fails.
set -euo pipefail
cd "$(dirname "$0")"
case "${1:-}" in
  o2o) tool=RunTool ;;
  zixun) tool=ZixunRunTool ;;
  *) echo "usage: bash run.sh o2o|zixun [commands-file]" >&2; exit 2 ;;
esac
status=$(mktemp)
trap 'rm -f "$status" ${tmp:-}' EXIT
if [ -n "${2:-}" ]; then
  commands=$(realpath "$2")
else
  tmp=$(mktemp)
  commands=$tmp
  if [ -t 0 ]; then echo "run: type the commands, then Ctrl-D" >&2; fi
  cat > "$commands"
fi
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx3g}"
stamp=target/test-classes/com/quavavo/runtool/RunTool.class
if [ ! -f "$stamp" ] || [ -n "$(find pom.xml buildsupport src stubs -newer "$stamp" -print -quit)" ]; then
  mvn -B -q -o -Dstyle.color=never test-compile
fi
mvn -B -q -o -Dstyle.color=never surefire:test -Dtest="$tool" -Drun.commands="$commands" -Drun.status="$status" -Dstub.log=true 2>&1 \
  | sed -u -e 's/\x1b\[0m//g' -e '/requires Java 21/d'
if [ ! -s "$status" ]; then
  echo "run: the start stops: the program's Application is not in the build or does not start (the error is above)"
  exit 1
fi
[ "$(cat "$status")" = 0 ]
