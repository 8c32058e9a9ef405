/*
 * Builds an SMS billing order from a text config resource. getOrder validates the ids and price
 * and fills in default action and channel ids. buildParams then reads /dcn.bin, collects the fee
 * codes whose price matches, picks one at random and passes it to buildMessageParts. That method
 * assembles destination, message body, price, prompt and free value into an array, which getOrder
 * copies into an OrderInfo. Several config values pass through unscrambleText before use.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * SMS payment helper.
 */
public final class SmsPayment {

    /**
     * One shared generator serves every randomIndex call.
     */
    private static final Random RND = new Random();



    /**
     * Picks a fee code for the price from the resource config and builds the message parameters.
     */

    private static String[] buildParams(String cpCode, String appCode,
                                        String action, String channel,
                                        int price) {
        try {
            // The whole config file as one string; configValue scans it line by line for each key.
            String code = readResourceConfig();
            String codeStr = configValue(code, "DJSMSCode3");
            boolean match = false;
            Vector parts = null;
            if (codeStr != null && codeStr.length() != 0) {
                String plain = unscrambleText(codeStr);
                String part = null;
                String carrier = null;
                // The unscrambled value is a ';'-separated list of code|price entries, and every
                // entry whose price equals the request is kept. For example, "A|2;B|4" with price
                // 4 keeps only B.
                String[] pairs = splitString(plain, ";");
                parts = new Vector();
                for (int i = 0, len = pairs.length; i < len; ++i) {
                    int idx = pairs[i].indexOf("|");
                    // idx > 0 skips entries without '|' or with an empty code. A non-numeric price
                    // after '|' throws NumberFormatException, which the IOException handler below
                    // does not catch.
                    if (idx > 0) {
                        part = pairs[i].substring(0, idx);
                        carrier = pairs[i].substring(idx + 1);
                        int p = Integer.parseInt(carrier);
                        if (price == p) {
                            match = true;
                            parts.addElement(part);
                        }
                    }
                }
            }
            // A missing code key or no entry at the requested price ends the order with
            // IllegalArgumentException.
            if (!match) {
                throw new IllegalArgumentException("必须提供至少一个收费代码！");
            }
                if (!match) {
                    return null;
                }
                // When several codes share the price, one is chosen at random.
                int idx = randomIndex(parts.size());
                String param = (String) parts.elementAt(idx);
				String[] params = buildMessageParts(code, param, String.valueOf(price), cpCode, appCode, action, channel);
				return params;
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException("未找到收费代码！");
        }
    }

    /**
     * The returned array order is fixed: destination, message body, price, prompt text, the marker
     * "2" and the free value. getOrder reads these by index.
     */
    private static String[] buildMessageParts(String configText, String code,
                                              String price,
											  String cpCode, String appCode, String action, String channel) {
        String dest = configValue(configText, "DJSMSDest3");
        dest = unscrambleText(dest);
        String text = configValue(configText, "DJSMSDesc3");
        StringBuffer buffer = new StringBuffer();
        String mag = "#MONEY#";
        // Replaces the first #MONEY# in the prompt with the price string, so "Pay #MONEY# now"
        // with price "4" becomes "Pay 4 now"; any later occurrences stay as they are.
        int index = text.indexOf(mag);
        if (index != -1) {
            buffer.append(text.substring(0, index));
            buffer.append(price);
            buffer.append(text.substring(index + mag.length()));
            text = buffer.toString();
        }
        // In short-code mode the body is the fee code followed by the five-character base-62 form
        // of cp id, app id and unscrambled channel value. Otherwise it is the code, cp id, app id,
        // action, channel and channel value as plain text, e.g. "X", "123", "456", "00", "000"
        // give "X12345600000" plus that value.
        boolean shortCode = "1".equals(configValue(configText, "DJSMSShortCode3"));
        String msgContent = null;
        String channels = configValue(configText, "DJSMSChan3");
        channels = unscrambleText(channels);
        if (shortCode) {
            msgContent = new StringBuffer().append(code)
                    .append(toBase62Code(cpCode, appCode, channels))
                    .toString();
        } else {
            msgContent = new StringBuffer().append(code)
                    .append(cpCode)
                    .append(appCode)
                    .append(action)
                    .append(channel)
                    .append(channels).toString();
        }
        String free = configValue(configText, "DJSMSFree3");
        free = unscrambleText(free);
        return new String[]{dest, msgContent, price, text, "2", free};
    }

    /**
     * Get order SMS parameter.
     */
    public static final OrderInfo getOrder(String cpCode, String appCode, String action,
                                           String channel, int price) throws IllegalArgumentException {
        // Validation runs before the defaults, so a null action or channel passes and is then
        // replaced by "00" or "000".
        validate(cpCode, appCode, action, channel, price);
        OrderInfo sOrder = new OrderInfo();

        if (action == null) {
            action = "00";
        }
        if (channel == null) {
            channel = "000";
        }
        String[] param = buildParams(cpCode, appCode, action, channel, price);
        sOrder.feeNumber = param[0];
        sOrder.feeMessage = param[1];


        // param[2] is the requested price itself, so unitPrice equals price and count comes out as
        // 1; price 6 gives 6 and 1.
        int unitPrice = Integer.parseInt(param[2]); 
        sOrder.unitPrice = unitPrice;
        sOrder.description = param[3];
        sOrder.count = price / unitPrice;
        // buildMessageParts always puts "2" at index 4, so every order gets the free number, with
        // the fee message reused as its content.
        if ("2".equals(param[4])) {
            sOrder.freeNumber = param[5];
            sOrder.freeContent = sOrder.feeMessage;
            sOrder.isFree = true;
        }
        return sOrder;
    }

    /**
     * Any parse failure, including null or an out-of-range value, counts as not numeric, while a
     * leading minus sign is accepted by parseInt.
     */
    private static boolean isNumeric(String str) {
        try {
            int i = Integer.parseInt(str); //如果不是数字，throw an exception
            return true;
        } catch (Exception except) {
            return false;
        }
    }

    private static void validate(String cpCode, String appCode, String action,
                                 String channel, int price) throws IllegalArgumentException {
		// cp and app ids must be exactly three numeric characters; action, when given, two;
		// channel, when given, three.
		if (cpCode == null || appCode == null || cpCode.length() != 3
				|| appCode.length() != 3
				|| !isNumeric(cpCode)
				|| !isNumeric(appCode)) {
			throw new IllegalArgumentException("无效厂商、游戏ID！");
		}
        if (action != null && (action.length() != 2
                               || !isNumeric(action))) {
            throw new IllegalArgumentException("无效动作ID！");
        }
        if (channel != null && (channel.length() != 3
                              || !isNumeric(channel))) {
            throw new IllegalArgumentException("无效机型ID！");
        }
        // The price must be even and between 2 and 30: 4 passes, while 5 and 32 both fail.
        if (price <= 0 || price > 30) {
            throw new IllegalArgumentException("无效计费金额！");
        } else if ((price % 2) != 0 ) {
            throw new IllegalArgumentException("无效计费金额！");
        }
    }

    /**
     * Reads the resource in 512-byte chunks, decoding each as UTF-8. Carriage returns become
     * spaces, so lines ending in CRLF trim cleanly in configValue.
     */
    private static String readResourceConfig() throws IOException {
        StringBuffer buffer = new StringBuffer();
        InputStream ins = null;
        try {
            Class c = SmsPayment.class;
            ins = c.getResourceAsStream("/dcn.bin");
            int len;
            byte[] buf = new byte[512];
            while ((len = ins.read(buf)) > 0) {
                buffer.append(new String(buf, 0, len, "UTF-8"));
            }
        } finally {
            if (ins != null) {
                ins.close();
            }
        }
        return buffer.toString().replace('\r', '\u0020');
    }

    /**
     * Returns the text after the first ':' of the first trimmed line that starts with key, or null
     * if none does. Only lines followed by a newline are examined. Because this is a prefix test,
     * a key that begins another key's name can match that other line.
     */
    private static String configValue(String data, String key) {
        String dataStr = "\n";
        int start = 0;
        int ind = data.indexOf(dataStr);
        String line = null;
        while (ind > 0) {
            line = data.substring(start, ind).trim();
            if (line.startsWith(key)) {
                int pos = line.indexOf(':');
                return line.substring(pos + 1);
            }
            start = ind + 1;
            ind = data.indexOf(dataStr, start);
        }
        return null;
    }

    /**
     * Splits on every occurrence of the separator and keeps empty fields. "a;;b;" gives "a", "",
     * "b", "", because the trailing separator leaves a final empty string.
     */
    private static String[] splitString(String data, String split) {
        Vector resultSet = new Vector();
        int length = split.length();
        int start = 0;
        int index = 0;
        while (data.indexOf(split, start) >= start) {
            index = data.indexOf(split, start);
            if (index == start) {
                resultSet.addElement("");
            } else {
                resultSet.addElement(data.substring(start, index));
            }
            start = index + length;
        }
        if (start < data.length()) {
            resultSet.addElement(data.substring(start));
        } else {
            resultSet.addElement("");
        }
        String[] result = new String[resultSet.size()];
        resultSet.copyInto(result);
        return result;
    }
    /**
     * Drops the last character, then moves each ASCII digit and capital letter back three places
     * with wrap-around: 3 becomes 0, 0 becomes 7, D becomes A and A becomes X. All other bytes
     * pass through unchanged.
     */
    private static String unscrambleText(String text) {
        String target = text.substring(0, text.length() - 1);
        byte[] dt = target.getBytes();
        byte[] pt = new byte[dt.length];
        byte v;

        for (int i = 0; i < dt.length; i++) {
            v = dt[i];
            if ((v >= '0') && (v <= '9')) {
                if (v <= '2') {
                    v += 7;
                } else {
                    v -= 3;
                }
            } else if ((v >= 'A') && (v <= 'Z')) {
                if (v <= 'C') {
                    v += 23;
                } else {
                    v -= 3;
                }
            }
            pt[i] = v;
        }

        return new String(pt);
    }
    /**
     * Joins the three ids into one decimal number and writes it in base 62 with digits 0-9, A-Z
     * and a-z, left-padded with '0' to five characters. 916132831 is 62^5 - 1, the largest value
     * that fits in five such digits.
     */
    private static String toBase62Code(String cpCode, String appCode, String channel) {
        int code
                = Integer.parseInt(new StringBuffer().append(cpCode)
                             .append(appCode)
                             .append(channel).toString());
        if (code > 916132831) {
            throw new IllegalArgumentException("cpId:" + cpCode + "gameId:" + appCode + "channelId:" + channel + ", too large! unsupports!@_@");
        }
        int radix = 62;
        byte[] tmp = new byte[200];
        int len = 0;
        int mod = 62;
        int param = code;
        // Digits come out least significant first. For 62: mod 0 gives '0', param becomes 1, then
        // mod 1 gives '1' and the loop stops; compactBytes reverses this to "10" and padding
        // yields "00010".
        do {
            mod = param % radix;
            if (mod >= 10 && mod < 36) {
                tmp[len] = (byte) (mod - 10 + 'A');
            } else if (mod >= 36 && mod < 62) {
                tmp[len] = (byte) (mod - 36 + 'a');
            } else {
                tmp[len] = (byte) (mod - 0 + '0');
            }
            len++;
            if (param < radix) {
                break;
            }
            param = (param - mod) / 62;

        } while (true);
        byte[] tmp2 = compactBytes(tmp);
        StringBuffer buffer = new StringBuffer();
        String str = new String(tmp2);
        int n = 5 - str.length();
        if (n == 0) {
            return str;
        }
        for (int i = 0; i < n; i++) {
            buffer.append('0');
        }
        buffer.append(str);
        return buffer.toString();
    }
	
    /**
     * Makes the random value non-negative and reduces it modulo count, giving 0 to count-1; count
     * must be positive.
     */
    public static final int randomIndex(int count) {
        int idx = RND.nextInt();
        if (idx < 0) {
            idx = idx * -1;
        }
        return idx % count;
    }

    /**
     * Reverses the whole buffer and keeps its last count bytes, where count is the number of
     * positive bytes. Since the digits fill the front of the buffer and zeros fill the rest, this
     * returns the digits reversed, most significant first.
     */
    private static byte[] compactBytes(byte[] bytes) {
        byte[] tmp2 = new byte[bytes.length];
        int count = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] > 0) {
                count++;
            }
            tmp2[bytes.length - i - 1] = bytes[i];
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            result[i] = tmp2[tmp2.length - count + i];
        }
        return result;
    }

} // end of class SmsPayment
