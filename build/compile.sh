#!/usr/bin/env bash
# Development helper: one build at a time (flock), compiles main (and tests with "test-compile"),
# keeps the whole log in /tmp/last-compile.log and prints the compiler's errors.
cd "$(dirname "$0")/.."
goal="${1:-compile}"
exec 9>/tmp/molvmap-build.lock
flock 9
mvn -B -o "$goal" > /tmp/last-compile.log 2>&1
rc=$?
grep -E '^\[ERROR\]|^e: ' /tmp/last-compile.log | grep -v 'Failed to execute goal\|^\[ERROR\] *$\|Re-run Maven\|For more information\|Help 1\|full stack trace\|-> \[Help' | sed "s#file://$PWD/##; s#$PWD/##" | head -${LINES_MAX:-400}
echo "compile.sh: exit $rc ($(grep -cE '^e: |\[ERROR\].*\.(kt|java)' /tmp/last-compile.log) error lines; log in /tmp/last-compile.log)"
exit $rc
