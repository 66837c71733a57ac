/*
 * Stand-in for the pay gateway (a billing service that can't be had here), not the real service.
 * Run as `java stubs/PayGateway.java PORT KEYSTORE` (0 picks a free port; the first line printed
 * names it) and point the library at it with the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT, the same for https, -Djavax.net.ssl.trustStore=KEYSTORE and
 * -Djavax.net.ssl.trustStorePassword=paygate. A missing KEYSTORE is made with keytool, for
 * *.paygate.example. It takes the path from the absolute URL of each request line, or from the
 * request inside a CONNECT tunnel, where it serves TLS; the addresses that carry a phone number,
 * code or token (/unipay/, /mobilecode) it serves only there. It answers the XML that the library
 * reads, keeps its own orders, sequences, SMS codes and tokens, and
 * prints each SMS code as the phone would show it. Every charge answers unpaid until a test sets
 * the current order through /stub/order?state=paying|paid|failed; /stub/sms?mobile=N gives the
 * last code sent to N and /stub/count the number of gateway requests served. Both are for tests.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class PayGateway {
    private static final Random RANDOM = new Random();
    private static final char[] STORE_PASSWORD = "paygate".toCharArray();
    private static SSLContext tls;
    private static final Map<String, String> smsByMobile = new HashMap<>();
    // sequence -> {mobile, code}
    private static final Map<String, String[]> codeBySequence = new HashMap<>();
    // token -> {mobile, code} until bound
    private static final Map<String, String[]> pendingTokens = new HashMap<>();
    // token -> mobile
    private static final Map<String, String> boundTokens = new HashMap<>();
    private static String currentState = "unpaid";
    private static int counter = 1000;
    private static int served = 0;

    public static void main(String[] args) throws Exception {
        if (!new File(args[1]).exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "gateway", "-keyalg", "RSA", "-dname", "CN=paygate.example",
                    "-ext", "SAN=dns:*.paygate.example", "-validity", "3650", "-storetype",
                    "PKCS12", "-keystore", args[1], "-storepass", new String(STORE_PASSWORD))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(args[1]), STORE_PASSWORD), STORE_PASSWORD);
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50,
                InetAddress.getLoopbackAddress());
        System.out.println("PayGateway listening on " + server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket, false)).start();
        }
    }

    private static void serve(Socket socket, boolean secure) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine.isEmpty()) {
                return;
            }
            int length = 0;
            String line;
            while (!(line = readLine(in)).isEmpty()) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            if (requestLine.startsWith("CONNECT ")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.UTF_8));
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(s, null,
                        s.getPort(), false);
                tunnel.setUseClientMode(false);
                serve(tunnel, true);
                return;
            }
            byte[] body = in.readNBytes(length);
            String target = requestLine.split(" ")[1];
            String path = target.replaceFirst("^http://[^/]*", "");
            String[] reply;
            synchronized (PayGateway.class) {
                reply = !secure && (path.startsWith("/unipay/") || path.endsWith("/mobilecode"))
                        ? fail("403", "https only")
                        : handle(path, new String(body, StandardCharsets.UTF_8));
            }
            byte[] bytes = reply[1].getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + reply[0] + "; charset=UTF-8\r\n"
                    + reply[2] + "Content-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    // {content type, body, extra header lines}
    private static String[] handle(String path, String body) {
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        if (path.startsWith("/stub/order")) {
            currentState = param(query, "state");
            return text(currentState);
        } else if (path.startsWith("/stub/sms")) {
            String code = smsByMobile.get(param(query, "mobile"));
            return text(code == null ? "" : code);
        } else if (path.startsWith("/stub/count")) {
            return text(String.valueOf(served));
        }
        served++;
        if (path.startsWith("/vle/")) {
            String status = currentState.equals("paying") ? "1"
                    : currentState.equals("failed") ? "2" : "0";
            return new String[] { "text/xml", xml("<nRet>0</nRet><ChargeStatus>"
                    + (currentState.equals("paid") ? "0" : "1") + "</ChargeStatus>"),
                    "orderid_status: " + status + "\r\n" };
        }
        String mobile = tag(body, "MobileId");
        if (path.endsWith("/getOrderid")) {
            currentState = "unpaid";
            return ok("<orderid>" + next("ORD") + "</orderid>");
        } else if (path.endsWith("/mobilecode")) {
            String sequence = tag(body, "Sequence");
            String code = tag(body, "verifyCode");
            if (sequence.isEmpty()) {
                sequence = next("SEQ");
                codeBySequence.put(sequence, new String[] { mobile, sendSms(mobile) });
                return ok("<Sequence>" + sequence + "</Sequence><woorderid>" + next("WO")
                        + "</woorderid>");
            } else if (code.isEmpty()) {
                return ok("<resultMsg>验证码已发送</resultMsg>");
            }
            String[] sent = codeBySequence.get(sequence);
            if (sent == null || !sent[1].equals(code)) {
                return fail("10024", "验证码错误");
            }
            return charge("<resultMsg>支付成功</resultMsg>");
        } else if (path.endsWith("/wxnp")) {
            return scanOrder("");
        } else if (path.endsWith("/alipaycode")) {
            return scanOrder("<qrcode>https://qr.alipay.example/" + next("ALI") + "</qrcode>");
        } else if (path.endsWith("/umpayone")) {
            return scanOrder("<trade_no>" + next("UMP") + "</trade_no>");
        } else if (path.endsWith("/tvcode")) {
            String token = next("TOKEN");
            pendingTokens.put(token, new String[] { mobile, sendSms(mobile) });
            return ok("<Sequence>" + next("SEQ") + "</Sequence><accesstonken>" + token
                    + "</accesstonken>");
        } else if (path.endsWith("/tvbind")) {
            String token = tag(body, "accesstonken");
            String[] pending = pendingTokens.get(token);
            if (pending == null || !pending[0].equals(mobile)
                    || !pending[1].equals(tag(body, "verifyCode"))) {
                return fail("10037", "验证码错误");
            }
            pendingTokens.remove(token);
            boundTokens.put(token, mobile);
            return ok("<resultMsg>绑定成功</resultMsg>");
        } else if (path.endsWith("/tvpay")) {
            if (!mobile.equals(boundTokens.get(tag(body, "accesstonken")))) {
                return fail("10042", "授权已失效");
            }
            return charge("<resultMsg>支付成功</resultMsg>");
        }
        return fail("404", "unknown path " + path);
    }

    private static String[] charge(String paid) {
        if (currentState.equals("paid")) {
            return ok(paid);
        }
        return fail("6000", "用户未付款");
    }

    private static String[] scanOrder(String extra) {
        currentState = "unpaid";
        return ok("<Sequence>" + next("SEQ") + "</Sequence>" + extra);
    }

    private static String sendSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsByMobile.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        System.out.flush();
        return code;
    }

    private static String next(String prefix) {
        return prefix + (++counter);
    }

    private static String[] ok(String tags) {
        return new String[] { "text/xml", xml("<nRet>0</nRet>" + tags), "" };
    }

    private static String[] fail(String resultCode, String msg) {
        return new String[] { "text/xml", xml("<nRet>1</nRet><resultCode>" + resultCode
                + "</resultCode><resultMsg>" + msg + "</resultMsg>"), "" };
    }

    private static String[] text(String value) {
        return new String[] { "text/plain", value, "" };
    }

    private static String xml(String tags) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + tags + "</response>";
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL)
                .matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }
}
