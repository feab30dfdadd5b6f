#!/bin/sh
# Prints the Connect:Direct installation folder and its initialization parameters file.
ls -l /opt/cdunix/ndm/cfg/*/initparm.cfg
