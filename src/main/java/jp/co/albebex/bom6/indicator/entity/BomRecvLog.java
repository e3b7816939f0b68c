/*
 * Maps one row of bom_recv_log, a received message log: the receive setting it came in through,
 * send and receive times, monitor kind, message ID, subject, sender, body, source and a status
 * code. The identifiers and codes are primitives, so unset ones read 0, while the text and date
 * fields read null.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * bom_recv_logテーブルのエンティティクラス (受信ログ)
 */
@Bean(table = "bom_recv_log")
public class BomRecvLog implements Serializable {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** bom_recv_log_id */
  @Id(IdType.IDENTITY)
  private long bomRecvLogId;
  /** recv_set_id (mail_setting.mail_set_id) */
  private long recvSetId;
  /** send_time */
  private Date sendTime;
  /** recv_time */
  private Date recvTime;
  /** bom_monitor_kind (RecvMonitorKindUtil の ID) */
  private long bomMonitorKind;
  /** message_id */
  private String messageId;
  /** subject */
  private String subject;
  /** send_from */
  private String sendFrom;
  /** message */
  private String message;
  /** source */
  private String source;
  /** status (RecvStatusUtil のコード) */
  private int status;

  /**
   * The identity key is assigned by the database, so an object built in code reads 0 before that.
   */
  public long getBomRecvLogId() {
    return bomRecvLogId;
  }

  public void setBomRecvLogId(long bomRecvLogId) {
    this.bomRecvLogId = bomRecvLogId;
  }

  /**
   * The link to mail_setting.mail_set_id is a primitive long, so an entry whose setting was never
   * assigned reads 0.
   */
  public long getRecvSetId() {
    return recvSetId;
  }

  public void setRecvSetId(long recvSetId) {
    this.recvSetId = recvSetId;
  }

  public Date getSendTime() {
    return sendTime;
  }

  public void setSendTime(Date sendTime) {
    this.sendTime = sendTime;
  }

  /**
   * Both dates are mutable Date objects returned as stored, so changing a returned value changes
   * this entity, and either date may be null if it was never set.
   */
  public Date getRecvTime() {
    return recvTime;
  }

  public void setRecvTime(Date recvTime) {
    this.recvTime = recvTime;
  }

  /**
   * The monitor kind is a numeric RecvMonitorKindUtil ID held as a primitive, so an unset kind
   * reads 0.
   */
  public long getBomMonitorKind() {
    return bomMonitorKind;
  }

  public void setBomMonitorKind(long bomMonitorKind) {
    this.bomMonitorKind = bomMonitorKind;
  }

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getSendFrom() {
    return sendFrom;
  }

  public void setSendFrom(String sendFrom) {
    this.sendFrom = sendFrom;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  /**
   * status is a primitive int, so an entity whose status was never set reports 0, whatever code 0
   * stands for in RecvStatusUtil.
   */
  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
