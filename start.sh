#!/usr/bin/env bash
# Starts the program from the current working folder (e.g. run/), after `mvn -B package -DskipTests`.
# Creates the embedded database Transport_DB here if it is missing, puts the program's options.dat
# where OptionsStore reads it (user.dir + "\options.dat": on Linux one file named "<folder>\options.dat"
# beside this folder), sets APPDATA to ./appdata unless it is set, and runs transportmanager.Main
# with any arguments given (e.g. "update").
set -e
home=$(cd "$(dirname "$0")" && pwd)
cp="$home/target/classes:$(cat "$home/target/classpath.txt")"
jvm=(-Duser.language=ru -Duser.country=RU -Djava.locale.providers=COMPAT,CLDR -Dderby.ui.codeset=UTF-8)
if [ ! -d Transport_DB ]; then
    java "${jvm[@]}" "-Dij.connection.tm=jdbc:derby:Transport_DB;create=true;user=tmuser;password=CHANGE_ME" \
        -cp "$cp" org.apache.derby.tools.ij "$home/src/main/resources/sql/mkb.sql" > /dev/null
fi
[ -f "$PWD\\options.dat" ] || cp "$home/src/main/dist/options.dat" "$PWD\\options.dat"
# The backup reads user.dir + "\Transport_DB": a link under that name lets it find the database.
[ -e "$PWD\\Transport_DB" ] || ln -s "$PWD/Transport_DB" "$PWD\\Transport_DB"
export APPDATA="${APPDATA:-$PWD/appdata}"
exec java "${jvm[@]}" -cp "$cp" transportmanager.Main "$@"
