#!/bin/bash
# Checks the open-files (ulimit -n) and user-processes (ulimit -u) limits of this shell against the
# minimums below, prints each verdict, then a last line "true" when both are met, else "false".
# $1 names the caller (configCC).
MIN_OPEN_FILES=8192
MIN_USER_PROCESSES=4096
valid=true
check() {
  if [ "$2" != "unlimited" ] && [ "$2" -lt "$3" ]; then
    echo "The $1 limit is $2; at least $3 is needed. Raise it before you start the event processor."
    valid=false
  else
    echo "The $1 limit is $2 (at least $3 is needed): OK"
  fi
}
check "open files (ulimit -n)" "$(ulimit -n)" $MIN_OPEN_FILES
check "user processes (ulimit -u)" "$(ulimit -u)" $MIN_USER_PROCESSES
echo $valid
