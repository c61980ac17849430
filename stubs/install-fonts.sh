#!/bin/bash
# Stand-in for the device's /system/fonts: xWriter reads the device's fonts there by file name
# (ProgressActivity.listSystemFonts / loadFonts for the PDF, TypefaceLoader for the editor).
# This copies fonts this machine has (Debian's fonts-dejavu-core) into /system/fonts under
# those names: sans for sans, serif for serif, mono for mono. Run it as root.
set -e
src=/usr/share/fonts/truetype/dejavu
dest=/system/fonts
mkdir -p "$dest"
while read -r name from; do
	cp "$src/$from" "$dest/$name"
done <<'LIST'
droidsans.ttf DejaVuSans.ttf
droidserif-regular.ttf DejaVuSerif.ttf
droidsansmono.ttf DejaVuSansMono.ttf
arial.ttf DejaVuSans.ttf
courier.ttf DejaVuSansMono.ttf
times.ttf DejaVuSerif.ttf
georgia.ttf DejaVuSerif.ttf
verdana.ttf DejaVuSans.ttf
LIST
