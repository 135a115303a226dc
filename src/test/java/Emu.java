import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game in MicroEmulator inside this JVM (headless, 240x320, record stores in files under
 * user.home) and plays it like a person: keys, taps, screen images. As a program it reads a script
 * from standard input, one command a line: "key CODE", "tap X Y", "wait MS", "shot FILE".
 * For tests it also reads the program's state (fields by reflection), records the states the flow
 * enters and the vibrations the device is asked for, and can run a second emulator with fresh
 * classes (a new start of the game, as after switching the phone off) in the same JVM.
 */
public class Emu {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** Screen states the flow entered since the start, in order (branch states may be missed). */
    public static final List<Integer> visited = new CopyOnWriteArrayList<Integer>();
    /** When each state in visited was entered (System.currentTimeMillis). */
    public static final List<Long> visitedAt = new CopyOnWriteArrayList<Long>();
    /** Vibration lengths the program asked the device for. */
    public static final List<Integer> vibrations = new CopyOnWriteArrayList<Integer>();

    /** Starts the MIDlet; extra arguments follow the class name (e.g. "--propertiesjad", file). */
    public static void start(String... extra) throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        final List<String> args = new ArrayList<String>(Arrays.asList("--rms", "file", "--resizableDevice", "240", "320",
                "--appclassloader", "system", "ApplicationControl"));
        args.addAll(Arrays.asList(extra));
        new Thread(() -> Headless.main(args.toArray(new String[0])), "emulator").start();
        for (int i = 0; i < 200 && display() == null; i++) Thread.sleep(50);
        if (display() == null) throw new IllegalStateException("the MIDlet shows nothing");
        final Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Emu.class.getClassLoader(), new Class<?>[] { Device.class },
                (proxy, m, a) -> {
                    if (m.getName().equals("vibrate")) vibrations.add((Integer) a[0]);
                    try {
                        return m.invoke(device, a);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        Thread recorder = new Thread(() -> {
            while (true) {
                try {
                    Object app = app();
                    if (app != null && (Integer) field(app, "mGroup") >= 0) {
                        int s = state();
                        if (visited.isEmpty() || visited.get(visited.size() - 1) != s) {
                            visitedAt.add(System.currentTimeMillis());
                            visited.add(s);
                        }
                    }
                    Thread.sleep(5);
                } catch (Exception e) {
                    return;
                }
            }
        }, "state recorder");
        recorder.setDaemon(true);
        recorder.start();
    }

    /** A first start: no record stores, then start. */
    public static void startClean() throws InterruptedException {
        freshHome();
        start();
    }

    /** Runs code on the MIDlet's event thread between two frames and returns its result. */
    @SuppressWarnings("unchecked")
    public static <T> T onUi(final Callable<T> code) throws Exception {
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay((MIDlet) app()).callSerially(() -> {
            try {
                result[0] = code.call();
            } catch (Throwable t) {
                result[1] = t;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("the event thread did not run the code");
        if (result[1] instanceof Error) throw (Error) result[1];
        if (result[1] != null) throw (Exception) result[1];
        return (T) result[0];
    }

    /** Deletes the record stores under user.home, so the next start is a first start. */
    public static void freshHome() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    static DisplayAccess display() {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        if (ma == null || ma.getDisplayAccess() == null || ma.getDisplayAccess().getCurrent() == null) return null;
        return ma.getDisplayAccess();
    }

    public static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        Thread.sleep(120);
        display().keyReleased(code);
        Thread.sleep(120);
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(120);
        display().pointerReleased(x, y);
        Thread.sleep(120);
    }

    public static BufferedImage screen() {
        BufferedImage src = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage()).getImage();
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(src, 0, 0, null);
        return copy;
    }

    /** The running MIDlet (an ApplicationControl), or null before it exists. */
    public static Object app() {
        return DChocMIDlet.getInstance();
    }

    public static Object game() {
        return field(app(), "mGame");
    }

    /** The flow's current state (ApplicationControl.mState). */
    public static int state() {
        return (Integer) field(app(), "mState");
    }

    /** The menu of the current state, or null. */
    public static MenuObject menu() {
        return ((MenuObject[]) field(app(), "mMenus"))[state()];
    }

    /** Field value; target is an object or, for a static field, a Class. */
    public static Object field(Object target, String name) {
        try {
            return find(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object get(Object target, String name) {
        return field(target, name);
    }

    public static void set(Object target, String name, Object value) {
        setField(target, name, value);
    }

    public static void setField(Object target, String name, Object value) {
        try {
            find(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field find(Object target, String name) {
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + target);
    }

    public static void waitFor(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); Thread.sleep(20))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (flow state " + state() + ", engine state " + GameEngine.mGameState + (GameEngine.mShowPopup ? ", a box shows" : "") + ")");
    }

    public static void waitForState(int s) throws InterruptedException {
        waitFor("state " + s, () -> state() == s, 10000);
    }

    /** Presses a key and waits until the flow has left the current state. */
    public static void leave(int code) throws InterruptedException {
        int s = state();
        key(code);
        waitFor("leaving state " + s, () -> state() != s, 10000);
    }

    /** Moves the current menu's selection down to the item with this index. */
    public static void focus(int item) throws InterruptedException {
        for (int i = 0; i < 12 && menu().getSelectedItem() != item; i++) key(DOWN);
        if (menu().getSelectedItem() != item) throw new AssertionError("menu of state " + state() + " has no item " + item);
    }

    /** Moves the current menu's selection to the item with this index, then presses fire. */
    public static void select(int item) throws InterruptedException {
        focus(item);
        key(FIRE);
    }

    /** The text the current menu shows for an item (its lines joined). */
    public static String itemText(int item) {
        String[] lines = ((String[][]) field(menu(), "itemLines"))[item];
        return lines == null ? null : String.join(" ", lines);
    }

    /** Goes to the main menu the way a player does: through the start screens, or back out of menus and games. */
    public static void toMainMenu() throws InterruptedException {
        waitFor("the first screen", () -> app() != null && (Integer) field(app(), "mGroup") >= 0, 10000);
        for (int step = 0; step < 30 && state() != 0; step++) {
            switch (state()) {
            case 8: case 28: case 29: case 32: case 33: case 34: leave(FIRE); break;
            case 7: case 13: case 19: case 25: case 11: leave(SOFT_LEFT); break;
            case 10: select(4); waitForState(11); break;
            case 35:
                if (GameEngine.mShowPopup) key(SOFT_LEFT); else leave(SOFT_RIGHT);
                break;
            default: leave(SOFT_RIGHT);
            }
        }
        waitForState(0);
    }

    /**
     * Runs a public static no-argument method of a test class in a second emulator, in a class loader
     * of its own: the program's classes load afresh (as in a new start of the phone), while the record
     * stores under user.home stay. Returns what the method returns (use JDK types).
     */
    public static Object inFreshEmulator(String className, String method) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String c : new String[] { "Emu", "ApplicationControl", "org.microemu.app.Headless", "org.microemu.app.Common",
                "org.microemu.MIDletBridge", "javax.microedition.midlet.MIDlet", "javax.microedition.io.Connector",
                "org.objectweb.asm.ClassReader", "org.junit.Assert", "org.hamcrest.Matcher" }) {
            URL u = Class.forName(c).getProtectionDomain().getCodeSource().getLocation();
            if (!urls.contains(u)) urls.add(u);
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null);
        Method m = loader.loadClass(className).getMethod(method);
        try {
            return m.invoke(null);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] c = line.trim().split("\\s+");
            if (c[0].equals("key")) key(Integer.parseInt(c[1]));
            else if (c[0].equals("tap")) tap(Integer.parseInt(c[1]), Integer.parseInt(c[2]));
            else if (c[0].equals("wait")) Thread.sleep(Integer.parseInt(c[1]));
            else if (c[0].equals("shot")) ImageIO.write(screen(), "png", new File(c[1]));
        }
        System.exit(0);
    }
}
