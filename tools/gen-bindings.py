#!/usr/bin/env python3
"""Build step: writes a view-binding class for every layout, the way the app's own build did
(root type, one field per view with an id, inflate and bind), except where the class is already
in the source tree. Usage: gen-bindings.py <layout dir> <databinding source dir> <output dir>"""
import os
import re
import sys
import xml.etree.ElementTree as ET

PKG = 'com.torteren.secondmoveliveproject'
A = '{http://schemas.android.com/apk/res/android}'
VIEW_PKGS = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
             'SurfaceView': 'android.view', 'TextureView': 'android.view',
             'WebView': 'android.webkit'}


def camel(name, upper):
    parts = [p for p in re.split(r'[_\W]+', name) if p]
    s = ''.join(p[0].upper() + p[1:] for p in parts)
    return s if upper else s[0].lower() + s[1:]


def binding_name(layout):
    return camel(layout, True) + 'Binding'


def view_type(el):
    tag = el.tag
    if tag == 'view':
        tag = el.get('class')
    if tag == 'include':
        return binding_name(el.get('layout').split('/')[-1]), True
    if '.' in tag:
        return tag, False
    return VIEW_PKGS.get(tag, 'android.widget') + '.' + tag, False


def fields(root):
    seen, out = set(), []
    for el in root.iter():
        vid = el.get(A + 'id') or ''
        if not re.match(r'@\+?id/', vid):
            continue
        name = vid.split('/')[-1]
        if name in seen:
            continue
        seen.add(name)
        typ, include = view_type(el)
        out.append((name, camel(name, False), typ, include, el is root))
    return out


def generate(layout, root, cls):
    fs = fields(root)
    root_type = view_type(root)[0]
    short = lambda t: t.split('.')[-1]
    imports = {'android.view.LayoutInflater', 'android.view.View', 'android.view.ViewGroup',
               'androidx.annotation.NonNull', 'androidx.annotation.Nullable', PKG + '.R', root_type}
    imports |= {t for _, _, t, inc, _ in fs if not inc}
    L = ['package %s.databinding;' % PKG, '']
    L += ['import %s;' % i for i in sorted(imports) if '.' in i and not i.startswith('java.lang.')]
    L += ['', '/** Holds the views of %s. */' % layout, 'public final class %s {' % cls,
          '  @NonNull', '  private final %s rootView;' % short(root_type), '']
    for _, f, t, _, _ in fs:
        L += ['  @NonNull', '  public final %s %s;' % (short(t), f), '']
    params = ['@NonNull %s rootView' % short(root_type)] + ['@NonNull %s %s' % (short(t), f) for _, f, t, _, _ in fs]
    L += ['  private %s(%s) {' % (cls, ', '.join(params)), '    this.rootView = rootView;']
    L += ['    this.%s = %s;' % (f, f) for _, f, _, _, _ in fs]
    L += ['  }', '', '  @NonNull', '  public %s getRoot() {' % short(root_type), '    return rootView;', '  }', '',
          '  @NonNull', '  public static %s inflate(@NonNull LayoutInflater inflater) {' % cls,
          '    return inflate(inflater, null, false);', '  }', '',
          '  @NonNull',
          '  public static %s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,' % cls,
          '      boolean attachToParent) {',
          '    View root = inflater.inflate(R.layout.%s, parent, false);' % layout,
          '    if (attachToParent) {', '      parent.addView(root);', '    }', '    return bind(root);', '  }', '',
          '  @NonNull', '  public static %s bind(@NonNull View rootView) {' % cls]
    if any(not r for *_, r in fs):
        L += ['    int id;', '    missingId: {']
    for name, f, t, inc, is_root in fs:
        if is_root:
            L += ['      %s %s = (%s) rootView;' % (short(t), f, short(t)), '']
            continue
        L += ['      id = R.id.%s;' % name]
        if inc:
            L += ['      View %sView = rootView.findViewById(id);' % f,
                  '      if (%sView == null) {' % f, '        break missingId;', '      }',
                  '      %s %s = %s.bind(%sView);' % (t, f, t, f), '']
        else:
            L += ['      %s %s = (%s) rootView.findViewById(id);' % (short(t), f, short(t)),
                  '      if (%s == null) {' % f, '        break missingId;', '      }', '']
    ret = 'new %s(%s)' % (cls, ', '.join(['(%s) rootView' % short(root_type)] + [f for _, f, *_ in fs]))
    if any(not r for *_, r in fs):
        L += ['      return %s;' % ret, '    }',
              '    String missingId = rootView.getResources().getResourceName(id);',
              '    throw new NullPointerException("Missing required view with ID: ".concat(missingId));']
    else:
        L += ['    return %s;' % ret]
    L += ['  }', '}', '']
    return '\n'.join(L)


def main(layout_dir, existing_dir, out_dir):
    out = os.path.join(out_dir, *PKG.split('.'), 'databinding')
    os.makedirs(out, exist_ok=True)
    if not os.path.isdir(layout_dir):
        return
    for fn in sorted(os.listdir(layout_dir)):
        if not fn.endswith('.xml'):
            continue
        layout = fn[:-4]
        cls = binding_name(layout)
        if os.path.exists(os.path.join(existing_dir, cls + '.java')):
            continue
        root = ET.parse(os.path.join(layout_dir, fn)).getroot()
        if root.tag == 'merge':
            continue
        text = generate(layout, root, cls)
        path = os.path.join(out, cls + '.java')
        if not os.path.exists(path) or open(path).read() != text:
            with open(path, 'w') as f:
                f.write(text)


if __name__ == '__main__':
    main(*sys.argv[1:4])
