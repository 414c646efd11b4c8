#!/usr/bin/env python3
"""Points class files built against the old Android support library at AndroidX (in place).

Usage: jetify.py DIR...   Every .class file under each DIR has the support-library class names in
its constant pool replaced by their AndroidX names; nothing else in the file changes. Only the
names listed in MAP (and the annotation package) are known; an unknown support name is reported
and the script exits 1.
"""
import os
import re
import struct
import sys

MAP = {
    b"android/support/v4/view/NestedScrollingParent": b"androidx/core/view/NestedScrollingParent",
    b"android/support/v4/view/NestedScrollingChild": b"androidx/core/view/NestedScrollingChild",
    b"android/support/v4/view/NestedScrollingParentHelper": b"androidx/core/view/NestedScrollingParentHelper",
    b"android/support/v4/view/NestedScrollingChildHelper": b"androidx/core/view/NestedScrollingChildHelper",
    b"android/support/v4/view/ScrollingView": b"androidx/core/view/ScrollingView",
    b"android/support/v4/view/ViewCompat": b"androidx/core/view/ViewCompat",
    b"android/support/v4/content/ContextCompat": b"androidx/core/content/ContextCompat",
    b"android/support/v4/view/ViewPager": b"androidx/viewpager/widget/ViewPager",
    b"android/support/v4/widget/NestedScrollView": b"androidx/core/widget/NestedScrollView",
    b"android/support/v7/widget/RecyclerView": b"androidx/recyclerview/widget/RecyclerView",
    b"android/support/design/widget/AppBarLayout": b"com/google/android/material/appbar/AppBarLayout",
    b"android/support/design/widget/CoordinatorLayout": b"androidx/coordinatorlayout/widget/CoordinatorLayout",
}
NAME = re.compile(rb"android/support/[A-Za-z0-9_/]*[A-Za-z0-9_]")
unknown = set()


def rename(m):
    name = m.group(0)
    if name in MAP:
        return MAP[name]
    if name.startswith(b"android/support/annotation/"):
        return b"androidx/annotation/" + name[len(b"android/support/annotation/"):]
    unknown.add(name.decode())
    return name


# bytes taken by each constant-pool entry after its tag (Utf8 is handled apart)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack_from(">H", data, 8)[0]
    out = bytearray(data[:10])
    pos, i, changed = 10, 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack_from(">H", data, pos + 1)[0]
            s = data[pos + 3:pos + 3 + n]
            t = NAME.sub(rename, s)
            changed |= t != s
            out += bytes([1]) + struct.pack(">H", len(t)) + t
            pos += 3 + n
        else:
            out += data[pos:pos + 1 + SIZES[tag]]
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out) if changed else None


def main(dirs):
    for d in dirs:
        for root, _, files in os.walk(d):
            for f in files:
                if f.endswith(".class"):
                    p = os.path.join(root, f)
                    with open(p, "rb") as fh:
                        new = jetify(fh.read())
                    if new is not None:
                        with open(p, "wb") as fh:
                            fh.write(new)
    if unknown:
        sys.exit("jetify.py: no AndroidX name for " + ", ".join(sorted(unknown)))


if __name__ == "__main__":
    main(sys.argv[1:])
