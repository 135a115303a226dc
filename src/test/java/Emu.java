import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game in MicroEmulator inside this JVM (headless, 240x320, record stores in files under
 * user.home) and plays it like a person: keys, taps, screen images. As a program it reads a script
 * from standard input, one command a line: "key CODE", "tap X Y", "wait MS", "shot FILE".
 */
public class Emu {
    public static void start() throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] { "--rms", "file", "--resizableDevice", "240", "320",
                        "--appclassloader", "system", "ApplicationControl" });
            }
        }, "emulator").start();
        for (int i = 0; i < 200 && display() == null; i++) Thread.sleep(50);
        if (display() == null) throw new IllegalStateException("the MIDlet shows nothing");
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
