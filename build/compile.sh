#!/usr/bin/env bash
# Development helper: one build at a time (flock), incremental Kotlin, Maven offline.
#   build/compile.sh                       compile main, print the compiler's errors
#   build/compile.sh test -Dtest=LoginTest  compile and run one test class
# The whole log goes to ${LOG:-/tmp/last-compile.log}.
cd "$(dirname "$0")/.."
log="${LOG:-/tmp/last-compile.log}"
[ $# = 0 ] && set -- compile
exec 9>/tmp/molvmap-build.lock
flock 9
mvn -B -o -Dkotlin.compiler.incremental=true -Dsurefire.failIfNoSpecifiedTests=false "$@" > "$log" 2>&1
rc=$?
grep -E '^\[ERROR\] /|^e: |Tests run:|FAIL|\[start\]' "$log" | sed "s#file://$PWD/##; s#$PWD/##" | sort -u | head -${LINES_MAX:-300}
grep -A15 '<<< FAIL\|<<< ERROR' "$log" | head -${LINES_MAX:-300}
echo "compile.sh: exit $rc (log in $log)"
exit $rc
