// Stand-in for the film-cutting machine (TCP, loopback only), for trying the app by hand.
// Not part of the app. Start: java stubs/machine/CuttingMachine.java [port=9100] [force=300]
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;

public class CuttingMachine {
    static final String VERSION = "1.0.3";
    static final int SPEED = 300;
    static int force = 300;
    // current plot job
    static boolean inJob;
    static int segments, penX, penY, minX, minY, maxX, maxY;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        if (args.length > 1) force = Integer.parseInt(args[1]);
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("machine listening on 127.0.0.1:" + port + ", speed " + SPEED + ", force " + force);
            while (true) {
                try (Socket s = server.accept()) {
                    System.out.println("connected " + s.getRemoteSocketAddress());
                    serve(new BufferedInputStream(s.getInputStream()), s.getOutputStream());
                } catch (IOException e) {
                    System.out.println("connection error: " + e.getMessage());
                }
                if (inJob) System.out.println("job aborted: connection closed");
                inJob = false;
                System.out.println("disconnected");
            }
        }
    }

    static void serve(InputStream in, OutputStream out) throws IOException {
        StringBuilder buf = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            if (b != ';') { buf.append((char) b); continue; }
            String cmd = buf.toString().trim();
            buf.setLength(0);
            String reply = handle(cmd);
            if (reply != null) {
                out.write(reply.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                System.out.println("  > " + reply);
            }
        }
    }

    /** Handles one command (without its ';'); returns the reply or null for none. */
    static String handle(String cmd) {
        boolean plot = inJob && (cmd.startsWith("PU") || cmd.startsWith("PD"));
        if (!plot) System.out.println("< " + (cmd.length() > 40 ? cmd.substring(0, 40) + "..." : cmd) + ";");
        try {
            if (cmd.equals("GETVER")) return "VER:" + VERSION + ";";
            if (cmd.equals("GETVF")) return "V" + SPEED + ";F" + force + ";";
            if (cmd.equals("THCT")) { System.out.println("test cut at force " + force); return null; }
            if (cmd.startsWith("THCF")) {
                int n = number(cmd.substring(4));
                if (n < 0) return fail("negative force");
                force = n;
                return null;
            }
            if (cmd.equals("IN")) {
                inJob = true;
                segments = penX = penY = 0;
                minX = minY = Integer.MAX_VALUE;
                maxX = maxY = Integer.MIN_VALUE;
                return "OK;";
            }
            boolean hpgl = cmd.startsWith("SP") || cmd.startsWith("PU") || cmd.startsWith("PD");
            if (hpgl && !inJob) return fail("not in a job");
            if (cmd.startsWith("SP")) {
                if (number(cmd.substring(2)) != 0) return null;
                inJob = false;
                System.out.println(segments == 0 ? "job done: 0 segments"
                        : String.format("job done: %d segments, x %d..%d, y %d..%d (%.1f x %.1f mm)", segments,
                                minX, maxX, minY, maxY, (maxX - minX) / 40.0, (maxY - minY) / 40.0));
                return "OK;";
            }
            if (cmd.startsWith("PU") || cmd.startsWith("PD")) {
                String args = cmd.substring(2).trim();
                String[] p = args.isEmpty() ? new String[0] : args.split(",", -1);
                if (p.length % 2 != 0) return fail("odd number of coordinates");
                boolean down = cmd.charAt(1) == 'D';
                for (int i = 0; i < p.length; i += 2) {
                    int x = number(p[i]), y = number(p[i + 1]);
                    if (down) {
                        extend(penX, penY);
                        extend(x, y);
                        segments++;
                    }
                    penX = x;
                    penY = y;
                }
                return null;
            }
        } catch (NumberFormatException e) {
            return fail("bad number '" + e.getMessage() + "'");
        }
        return fail("unknown command");
    }

    static int number(String s) {
        s = s.trim();
        if (!s.matches("-?\\d{1,9}")) throw new NumberFormatException(s);
        return Integer.parseInt(s);
    }

    static void extend(int x, int y) {
        minX = Math.min(minX, x); maxX = Math.max(maxX, x);
        minY = Math.min(minY, y); maxY = Math.max(maxY, y);
    }

    static String fail(String why) {
        System.out.println("  cannot read: " + why);
        return "FAIL;";
    }
}
