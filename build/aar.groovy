// Run by gmavenplus-plugin (goal execute, phase generate-sources), after Maven has resolved the
// project's dependencies (execute needs test-scope resolution, so every scope is resolved by now).
//
// 1. Unpacks every AAR dependency into target/aar/<groupId>/<artifactId>-<version>/.
// 2. Points each AAR artifact at its classes.jar and gives it the jar artifact handler, so that
//    maven-compiler-plugin and maven-surefire-plugin put it on their class paths (Maven leaves
//    type aar off every class path). Jars in an AAR's libs/ are added as extra artifacts.
//    The Artifact objects are mutated in place: Maven does not re-resolve (it only re-resolves
//    when project.getDependencyArtifacts() changes), so later mojos see the change.
// 3. Runs Debian's aapt (v1) over src/main/res + every AAR's res/ with the project manifest,
//    generating R.java for the app package and for each library package that has an R.txt
//    with entries (--extra-packages), and the compiled resource apk that Robolectric loads.
// 4. Writes com/android/tools/test_config.properties (android_resource_apk,
//    android_merged_manifest, ...) into a generated test resource folder.

import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.model.Resource

def props = project.properties
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def genDir = new File(target, 'generated-sources/aapt')
def testResDir = new File(target, 'generated-test-resources/aapt')
def apk = new File(target, 'aapt/resources.ap_')
def assetsDir = new File(project.basedir, 'src/main/assets')
def manifest = new File(props['android.manifest'])
def appRes = new File(props['android.res'])
def appPackage = props['android.package']

// AAR resources are written for aapt2; Debian's aapt is v1. Rewrite what v1 rejects:
//  - <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
//  - format="..." on a reference to a framework attribute (<attr name="android:alpha" format="float"/>)
//    is a redefinition for v1 ("Attribute android:alpha has already been defined"): drop the format
//  - a layout may name an id (@id/x) before the element that creates it (@+id/x): v1 wants
//    the id to exist already, so every @id/ in a non-values XML becomes @+id/
def FIXES = 'aapt1-fixes-2'
def fixValues = { File resDir ->
    resDir.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        if (!f.parentFile.name.startsWith('values')) {
            def t = f.getText('UTF-8')
            def u = t.replace('"@id/', '"@+id/')
            if (u != t) f.write(u, 'UTF-8')
            return
        }
        def t = f.getText('UTF-8')
        def u = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                 .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                 .replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:[^"]*")/, '$1$2')
                 .replaceAll(/(<attr\b[^>]*\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"/, '$1')
        if (u != t) f.write(u, 'UTF-8')
    }
}

// fail early, with the fix, when the Debian tools are missing
if (!new File(props['android.frameworkRes']).file ||
        !System.getenv('PATH').split(File.pathSeparator).any { new File(it, 'aapt').canExecute() }) {
    throw new IllegalStateException('aapt or ' + props['android.frameworkRes'] +
            ' missing: apt-get install -y aapt android-framework-res')
}

// ---- 1 + 2: unpack AARs, swap their files for classes.jar ----
def all = new ArrayList(project.artifacts)
def jarHandler = all.find { it.type == 'jar' }?.artifactHandler
if (jarHandler == null || !jarHandler.addedToClasspath) {
    throw new IllegalStateException('no jar dependency to borrow the jar artifact handler from')
}
def aars = []      // [artifact, dir]
def extra = []     // artifacts for libs/*.jar
all.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified() || stamp.text != a.file.path + ' ' + FIXES) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                def out = new File(dir, e.name)
                if (!out.canonicalPath.startsWith(dir.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
                if (e.directory) { out.mkdirs() } else {
                    out.parentFile.mkdirs()
                    out.withOutputStream { os -> zip.getInputStream(e).withCloseable { os << it } }
                }
            }
        }
        def res = new File(dir, 'res')
        if (res.directory) fixValues(res)
        stamp.text = a.file.path + ' ' + FIXES
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = jarHandler
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { j ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + j.name.replace('.jar', ''), a.version,
                a.scope, 'jar', null, jarHandler)
        x.file = j
        x.resolved = true
        extra << x
    }
    aars << [a, dir]
}
if (extra) {
    def set = new LinkedHashSet(project.artifacts)
    set.addAll(extra)
    project.resolvedArtifacts = set
}
log.info("aar: ${aars.size()} AARs on the class path" + (extra ? ", plus ${extra.size()} jars from their libs/" : ''))

// the resulting compile class path (jars only), for tools outside Maven (javac runs, IDEs)
new File(target, 'compile-classpath.txt').text =
        project.compileClasspathElements.findAll { it != project.build.outputDirectory }.join(File.pathSeparator) + '\n'

// ---- 3: aapt ----
def resDirs = [appRes] + aars.collect { new File(it[1], 'res') }.findAll { it.directory && it.list().length > 0 }
def extraPackages = new LinkedHashSet()
aars.each { a, dir ->
    def rtxt = new File(dir, 'R.txt')
    def mf = new File(dir, 'AndroidManifest.xml')
    if (rtxt.exists() && rtxt.length() > 0 && mf.exists()) {
        def pkg = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(mf).documentElement.getAttribute('package')
        if (pkg && pkg != appPackage) extraPackages << pkg
    }
}
apk.parentFile.mkdirs(); assetsDir.mkdirs()
def rTmp = new File(target, 'aapt/r-tmp')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '--min-sdk-version', props['android.minSdk'], '--target-sdk-version', props['android.targetSdk'],
           '-M', manifest.path, '-I', props['android.frameworkRes'],
           '-J', rTmp.path, '-F', apk.path, '-A', assetsDir.path]
resDirs.each { cmd += ['-S', it.path] }
if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
// up to date when the command is the same and no input is newer than the apk
def cmdFile = new File(target, 'aapt/command.txt')
def cmdText = cmd.join(' \\\n  ') + '\n'
long newest = manifest.lastModified()
resDirs.each { d -> d.eachFileRecurse { f -> newest = Math.max(newest, f.lastModified()) } }
boolean upToDate = apk.exists() && genDir.directory && cmdFile.exists() && cmdFile.text == cmdText &&
        apk.lastModified() >= newest
if (upToDate) {
    log.info("aapt: up to date (${apk})")
} else {
    cmdFile.text = cmdText
    rTmp.deleteDir(); rTmp.mkdirs()
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def text = p.inputStream.text
    def rc = p.waitFor()
    new File(target, 'aapt/aapt.log').text = text
    if (rc != 0) {
        log.error(text)
        apk.delete()
        throw new IllegalStateException("aapt failed (exit ${rc}); see target/aapt/aapt.log and target/aapt/command.txt")
    }
    if (text.trim()) log.debug(text)
    // copy R.java files over only where they changed, so javac is not forced to recompile all
    genDir.mkdirs()
    def fresh = [] as Set
    rTmp.eachFileRecurse { f ->
        if (f.file) {
            def rel = rTmp.toPath().relativize(f.toPath()).toString()
            fresh << rel
            def dst = new File(genDir, rel)
            if (!dst.exists() || dst.text != f.text) { dst.parentFile.mkdirs(); dst.text = f.text }
        }
    }
    genDir.eachFileRecurse { f -> if (f.file && !(genDir.toPath().relativize(f.toPath()).toString() in fresh)) f.delete() }
    log.info("aapt: R for ${appPackage} + ${extraPackages.size()} library packages, ${resDirs.size()} res folders -> ${apk}")
}
project.addCompileSourceRoot(genDir.path)

// ---- 4: Robolectric's test_config.properties ----
def cfg = new File(testResDir, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.path}
android_merged_assets=${assetsDir.path}
android_resource_apk=${apk.path}
android_custom_package=${appPackage}
"""
if (!project.build.testResources.any { new File(it.directory).canonicalPath == testResDir.canonicalPath }) {
    project.addTestResource(new Resource(directory: testResDir.path))
}
