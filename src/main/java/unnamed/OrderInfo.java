/*
 * Holds one billing order: the fee number and message to send, unit price and count, a prompt
 * text, an optional free number and content, a record version, a reserved int and a timestamp.
 * SmsPayment fills it, and SaveStore writes and reads it field by field. toString lists the
 * fee-related fields one per line with labels.
 */
package unnamed;

public final class OrderInfo {
  // 记录的版本.
  public int recordVersion;
  // 收费金额.
  public int unitPrice;
  // 收费代码.
  public String feeNumber;
  // 收费短信.
  public String feeMessage;
  // 描述.
  public String description;
  // 计数,执行次数,或者道具数量.
  public int count;

  // 是否带有免费短信.
  public boolean isFree;
  // 免费号码.
  public String freeNumber;
  // 免费短信内容.
  public String freeContent;
  // 保留, 扩展使用.
  public int reserved;
  // 时间戳.
  public long timestamp;

  /**
   * Strings start empty rather than null, so SaveStore's writeUTF never receives a null from a
   * fresh order. count, unitPrice and isFree keep the Java defaults of zero and false.
   */
  public OrderInfo() {
    this.freeNumber = "";
    this.freeContent = "";
    this.feeNumber = "";
    this.feeMessage = "";
    this.description = "";
    this.timestamp = 0l;
    this.recordVersion = 0;
    this.reserved = 0;
  }

  /**
   * Prints only the seven fee-related fields; version, reserved, isFree and timestamp are left
   * out, and the output ends with a blank line.
   */
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(
            new StringBuffer("免费号码:")
                    .append(this.freeNumber)
                    .append("\n")
                    .toString()
    );
    buffer.append(
            new StringBuffer("免费内容:")
                    .append(this.freeContent)
                    .append("\n")
                    .toString()
    );
    buffer.append(
            new StringBuffer("收费号码:")
                    .append(this.feeNumber)
                    .append("\n")
                    .toString()
    );

    buffer.append(
            new StringBuffer("收费内容:")
                    .append(this.feeMessage)
                    .append("\n")
                    .toString()
    );
    buffer.append(
            new StringBuffer("收费条数:").append(this.count)
                    .append("\n")
                    .toString()
    );
    buffer.append(
            new StringBuffer("收费单价:").append(this.unitPrice)
                    .append("\n")
                    .toString()
    );
    buffer.append(
            new StringBuffer("收费提示语:").append(this.description)
                    .append("\n\n")
                    .toString()
    );
    return buffer.toString();
  }
}
