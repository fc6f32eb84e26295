#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Reads target/classpath.txt (written by maven-dependency-plugin), unpacks every .aar into
target/aar/<group>-<artifact>-<version>/, copies each aar's classes into target/classes so that
javac and surefire see them, runs Debian's aapt once to make R.java for the app, the base library
and every library package plus the resource package, and writes Robolectric's
test_config.properties.
"""
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'cn.jalvonex.youziweather'
OWN_PACKAGES = ['cn.jalvonex.basiclibrary']


def main(base):
    target = os.path.join(base, 'target')
    classes = os.path.join(target, 'classes')
    gen = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(classes, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    with open(os.path.join(target, 'classpath.txt')) as f:
        entries = [e for e in f.read().strip().split(os.pathsep) if e]

    res_dirs, packages = [], []
    for aar in sorted(e for e in entries if e.endswith('.aar')):
        version_dir = os.path.dirname(aar)
        artifact_dir = os.path.dirname(version_dir)
        group_dir = os.path.dirname(artifact_dir)
        name = '%s-%s-%s' % (os.path.basename(group_dir), os.path.basename(artifact_dir),
                             os.path.basename(version_dir))
        out = os.path.join(target, 'aar', name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        libs = os.path.join(out, 'libs')
        jars = [os.path.join(out, 'classes.jar')]
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if member.endswith('.class'):
                            z.extract(member, classes)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages:
            packages.append(package)

    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', manifest,
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--auto-add-overlay', '-I', FRAMEWORK, '-F', apk,
            '--extra-packages', ':'.join(packages + OWN_PACKAGES)]
    subprocess.run(cmd, check=True)

    config_dir = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1]))
