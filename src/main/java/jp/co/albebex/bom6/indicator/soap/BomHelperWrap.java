/*
 * Maps one native library's exported functions to Java through JNA: each method name is resolved
 * as a C symbol, and its arguments are converted by position to native types. Every fnSoap method
 * takes as its first argument an opaque Pointer handle, of the kind fnCreateSoap returns and
 * fnDestroySoap accepts, so that handle is the state shared across calls. Most of them return an
 * int and hand results back through array parameters that the native side fills. The encryption
 * and license-key functions take no handle and work on memory the caller supplies.
 */
package jp.co.albebex.bom6.indicator.soap;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import jp.co.albebex.bom6.indicator.soap.structure.ns1__ActionItem;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__ActionItemLogRec;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__Archive;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__ArchiveDate;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__Config;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__HistoryRec;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__License;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorDetailLogRec;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorGroup;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorInstance;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorItem;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorItemLogRec;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__PackageOpt;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__RecordItems;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__RecordSet;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__SqlitDBLogRecArray;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__Version;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__VmPerfLogRecArray;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__WindowsLogRecArray;
import jp.co.albebex.bom6.indicator.soap.structure.xsd__base64Binary;

/**
 * Native.loadLibrary builds a proxy for this interface, and JNA resolves each method by its exact
 * name when it is first called, so a misspelled method fails then with UnsatisfiedLinkError, not
 * at load time. Arguments are matched only by position and width, so reordering parameters or
 * changing a Java type here still compiles but sends wrong values to the native call.
 */
public interface BomHelperWrap extends Library {
	//BomEnc
	byte fnEncrypt(WString password, Pointer p, int length);
	/**
	 * The buffer is given as a raw address plus a length, so p must refer to at least length bytes
	 * of native memory that the caller owns for the whole call; nothing on the Java side checks
	 * that bound.
	 */
	byte fnDecrypt(WString password, Pointer p, int length);
	/**
	 * Each int[] is passed as an int* and JNA copies the native value back into the Java array
	 * after the call, so each array needs at least one element; versionResult is a caller buffer
	 * whose capacity is given by versionResultLength.
	 */
	int fnGetLicenseKeyInfo(WString licenseKey, int[] typeResult, int[] checkTypeResult, int[] checkEndDateResult, int[] statusResult, Pointer versionResult, int versionResultLength);
	int fnGetLicenseKeyInfoNoCheck(WString licenseKey, int[] typeResult, int[] checkTypeResult, int[] checkEndDateResult, int[] statusResult, Pointer versionResult, int versionResultLength);
	//BomHelper
	int fnBomHelperInit();
	/**
	 * Plain String arguments, as here and in the login, NT event log and Windows log calls, are
	 * converted by JNA to NUL-terminated char strings in its default encoding, while WString
	 * parameters are sent as wide-character strings; swapping one type for the other changes what
	 * the native side receives.
	 */
	Pointer fnCreateSoap(String bgmAddress, int bgmPort);
	void fnDestroySoap(Pointer pHandle);
	void fnSoapCleanup(Pointer pHandle);
	/**
	 * SOAP通信中にエラーが起きた際、エラー情報を例外として外部に出力する。
	 * @param cleanupMode false例外を出力しない。true例外を出力する。
	 */
	void fnSoapSetCleanupMode(Pointer pHandle, boolean cleanupMode);
	/**
	 * SOAPヘッダーにIPアドレスを付加する。
	 */
	void fnSoapSetHeaderId(Pointer pHandle, WString headerId);
	/**
	 * SoapのFatalMessageを取得する。
	 */
	Pointer fnSoapGetFatalMessage(Pointer pHandle);
	/**
	 * Unlike fnSoapGetFatalMessage, which hands back a Pointer into native memory, this variant
	 * writes into the caller's buffer p, limited by size; GetFatalMessage in BomHelperWraper
	 * allocates 1024 bytes for it and reads the result as a wide string.
	 */
	void fnSoapGetFatalMessageBuffer(Pointer pHandle, Pointer p, int size);
	/**
	 * ServerVersion is an out-slot: JNA passes a Pointer[] as an array of native pointers and,
	 * after the call, stores what the native code wrote into element 0, so a one-element array
	 * receives a single returned pointer.
	 */
	int fnSoapCheckVersion(Pointer pHandle, ns1__Version Version, Pointer[] ServerVersion);
	int fnSoapGetVersion(Pointer pHandle, Pointer[] Version);
	int fnSoapLogin(Pointer pHandle, String AppName, String AppCode);
	int fnSoapLogoff(Pointer pHandle);
	int fnSoapPasswd(Pointer pHandle, String AppName, String AppCode, String NewAppCode);
	/**
	 * The data comes back only as a raw native address in ppBase64ZipData[0]; the caller must read
	 * and decode it from that memory itself.
	 */
	int fnSoapEnumSysConfig(Pointer pHandle, WString sSection, WString sKey, Pointer[] ppBase64ZipData);
	int fnSoapGetSysConfig(Pointer pHandle, WString sKey, WString sParameter, WString sDefault, WString[] pParameterValue);
	int fnSoapSetSysConfig(Pointer pHandle, WString sSection, WString sKey, WString sParameter, WString sValue);
	int fnSoapDeleteSysConfig(Pointer pHandle, WString sSection, WString sKey, WString sParameter);
	int fnSoapGetSysInfo(Pointer pHandle, WString sKey, WString[] pValue);
	/**
	 * ppApp[0] receives a raw pointer rather than an ns1__Config, even though fnSoapSetAppConfig
	 * takes the typed ns1__Config; the same split, getting by pointer and setting by type, recurs
	 * for archive dates, licenses, instances, groups, items and log records.
	 */
	int fnSoapGetAppConfig(Pointer pHandle, WString sAppName, Pointer[] ppApp);
	int fnSoapSetAppConfig(Pointer pHandle, WString sAppName, ns1__Config App);
	int fnSoapDeleteAppConfig(Pointer pHandle, WString sAppName);
	/**
	 * The answer arrives as a raw native pointer in nResult[0] rather than as an int, so the
	 * caller must read the value through it.
	 */
	int fnSoapIsValidAppConfig(Pointer pHandle, WString sAppName, Pointer[] nResult);
	int fnSoapCreateArchiveDate(Pointer pHandle, WString sPack, Pointer[] ppArchiveDate);
	int fnSoapGetArchiveDate(Pointer pHandle, WString sPack, Pointer[] ppArchiveDate);
	int fnSoapSetArchiveDate(Pointer pHandle, WString sPack, ns1__ArchiveDate ArchiveDate);
	int fnSoapDeleteArchiveDate(Pointer pHandle, WString sPack);
	int fnSoapEnumOptionInfo(Pointer pHandle, Pointer[] ppOptionInfo);
	int fnSoapEnumOptionModuleInfo(Pointer pHandle, WString sPack, Pointer[] ppOptionModuleInfo);
	int fnSoapGetOptionModuleInfo(Pointer pHandle, WString sPack, WString sOption, Pointer[] ppOptionModuleInfo);
	int fnSoapEnumLicenseAll(Pointer pHandle, Pointer[] ppLicense);
	int fnSoapEnumLicense(Pointer pHandle, WString sAppName, Pointer[] ppLicense);
	int fnSoapGetLicense(Pointer pHandle, WString sLicenseKey, Pointer[] ppLicense);
	int fnSoapSetLicense(Pointer pHandle, ns1__License License);
	int fnSoapDeleteLicense(Pointer pHandle, WString sLicenseKey);
	int fnSoapMarkLicense(Pointer pHandle, WString sLicenseKey, int nMarkType, int nMark);
	int fnSoapBindLicense(Pointer pHandle, WString sBoxId, WString sLicenseKey);
	int fnSoapUnbindLicense(Pointer pHandle, WString sLicenseKey);
	int fnSoapCheckLicense(Pointer pHandle, WString sBoxId, int nIgnoreCount, Pointer[] ppResult);
	int fnSoapEnumMonitorInstance(Pointer pHandle, Pointer[] ppInstance);
	int fnSoapCreateMonitorInstance(Pointer pHandle, WString sId, Pointer[] ppInstance);
	int fnSoapGetMonitorInstance(Pointer pHandle, WString sId, Pointer[] ppInstance);
	int fnSoapSetMonitorInstance(Pointer pHandle, ns1__MonitorInstance Instance);
	int fnSoapDeleteMonitorInstance(Pointer pHandle, WString sId);
	int fnSoapCopyMonitorInstance(Pointer pHandle, WString sId, Pointer[] ppInstance);
	int fnSoapGetInstanceInfo(Pointer pHandle, WString sId, WString sKey, WString[] pValue);
	/**
	 * pbResult here is int[], a 32-bit out-slot, while the switch getters below use byte[]; the
	 * Java element type must match the width the native function writes, or the returned value is
	 * misread.
	 */
	int fnSoapCheckIdMonitorInstance(Pointer pHandle, WString sId, int[] pbResult);
	int fnSoapStartMonitorInstance(Pointer pHandle, WString sId);
	int fnSoapStopMonitorInstance(Pointer pHandle, WString sId);
	int fnSoapQueryStatusMonitorInstance(Pointer pHandle, WString sId, Pointer[] ppInstance);
	int fnSoapRegMonitorInstance(Pointer pHandle, WString sId, WString sUser, WString sPassword, WString sFolder);
	int fnSoapUnregMonitorInstance(Pointer pHandle, WString sId);
	int fnSoapGetMonitorInstanceCount(Pointer pHandle, WString sTypeName, Pointer[] ppInstanceCount);
	int fnSoapRegArchiveService(Pointer pHandle, WString sUser, WString sPassword);
	int fnSoapUnregArchiveService(Pointer pHandle, WString sUser);
	int fnSoapStartArchiveService(Pointer pHandle, WString sUser);
	int fnSoapStopArchiveService(Pointer pHandle, WString sUser);
	int fnSoapQueryStatusArchiveService(Pointer pHandle, WString sUser, Pointer[] pbStart);
	int fnSoapCreateArchive(Pointer pHandle, WString sName, Pointer[] ppArchive);
	int fnSoapGetArchive(Pointer pHandle, WString sName, Pointer[] ppArchive);
	int fnSoapSetArchive(Pointer pHandle, ns1__Archive pArchive);
	int fnSoapDeleteArchive(Pointer pHandle, WString sName);
	int fnSoapEnumMonitorGroup(Pointer pHandle, Pointer[] ppMonitorGroup);
	int fnSoapGetDefaultMonitorGroup(Pointer pHandle, Pointer[] ppMonitorGroup);
	int fnSoapCreateMonitorGroup(Pointer pHandle, Pointer[] ppMonitorGroup);
	/**
	 * fnSoapCreateMonitorGroup above takes nothing beyond the handle and only returns a group
	 * through its out-slot, while this form also sends a filled ns1__MonitorGroup.
	 */
	int fnSoapCreateSetMonitorGroup(Pointer pHandle, ns1__MonitorGroup MonitorGroup, Pointer[] ppMonitorGroup);
	int fnSoapSetMonitorGroup(Pointer pHandle, ns1__MonitorGroup MonitorGroup);
	int fnSoapGetMonitorGroup(Pointer pHandle, WString sMonitorGroupId, Pointer[] ppMonitorGroup);
	int fnSoapDeleteMonitorGroup(Pointer pHandle, WString sMonitorGroupId);
	int fnSoapCopyMonitorGroup(Pointer pHandle, WString sSrcId, WString sDstId, Pointer[] ppMonitorGroup);
	int fnSoapCheckIdMonitorGroup(Pointer pHandle, WString sMonitorGroupId, int[] pbResult);
	int fnSoapChangeIdMonitorGroup(Pointer pHandle, WString sNewId, WString sOldId);
	/**
	 * This is a one-byte out-slot that matches the byte bStart sent by
	 * fnSoapSetMonitorGroupSwitch; JNA writes the native byte back into pbResult[0] after the
	 * call.
	 */
	int fnSoapGetMonitorGroupSwitch(Pointer pHandle, WString sMonitorGroupId, byte[] pbResult);
	int fnSoapSetMonitorGroupSwitch(Pointer pHandle, WString sMonitorGroupId, byte bStart);
	int fnSoapEnumMonitorItem(Pointer pHandle, WString sMonitorGroupId, Pointer[] ppMonitorItem);
	int fnSoapGetDefaultMonitorItem(Pointer pHandle, WString sMonitorGroupId, Pointer[] ppMonitorItem);
	int fnSoapCreateMonitorItem(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, Pointer[] ppMonitorItem);
	int fnSoapCreateSetMonitorItem(Pointer pHandle, ns1__MonitorItem MonitorItem, Pointer[] ppMonitorItem);
	int fnSoapGetMonitorItem(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, Pointer[] ppMonitorItem);
	int fnSoapSetMonitorItem(Pointer pHandle, ns1__MonitorItem MonitorItem);
	int fnSoapDeleteMonitorItem(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId);
	int fnSoapCopyMonitorItem(Pointer pHandle, WString sSrcMonitorGroupId, WString sSrcMonitorTypeId, WString sDstMonitorGroupId, WString sDstMonitorTypeId, Pointer[] ppMonitorItem);
	/**
	 * Only the type id can change here: the group id is given once, as sOldMonitorGroupId, and no
	 * new group argument exists.
	 */
	int fnSoapChangeIdMonitorItem(Pointer pHandle, WString sOldMonitorGroupId, WString sOldMonitorTypeId, WString sNewMonitorTypeId);
	int fnSoapGetMonitorItemSwitch(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, byte[] pbResult);
	int fnSoapSetMonitorItemSwitch(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, byte bStart);
	int fnSoapEnumActionItem(Pointer pHandle, WString sMonitorGroupId, Pointer[] ppActionItem);
	int fnSoapGetDefaultActionItem(Pointer pHandle, WString sMonitorGroupId, Pointer[] ppActionItem);
	int fnSoapCreateActionItem(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, Pointer[] ppActionItem);
	int fnSoapCreateSetActionItem(Pointer pHandle, ns1__ActionItem ActionItem, Pointer[] ppActionItem);
	int fnSoapGetActionItem(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, Pointer[] ppActionItem);
	int fnSoapSetActionItem(Pointer pHandle, ns1__ActionItem ActionItem);
	int fnSoapDeleteActionItem(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId);
	int fnSoapCopyActionItem(Pointer pHandle, WString sSrcMonitorGroupId, WString sSrcActionTypeId, WString sDstMonitorGroupId, WString sDstActionTypeId, Pointer[] ppActionItem);
	int fnSoapCheckIdActionItem(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, int[] pbResult);
	int fnSoapChangeIdActionItem(Pointer pHandle, WString sOldMonitorGroupId, WString sOldActionTypeId, WString sNewActionTypeId);
	int fnSoapGetActionItemSwitch(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, byte[] pbResult);
	int fnSoapSetActionItemSwitch(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, byte bStart);
	int fnSoapDeleteMonitorInstanceLog(Pointer pHandle, WString sId);
	int fnSoapDeleteInstanceHistoryLog(Pointer pHandle, WString sId);
	int fnSoapDeleteInstanceEventLog(Pointer pHandle, WString sId);
	int fnSoapDeleteMonitorGroupLog(Pointer pHandle, WString sMonitorGroupId);
	int fnSoapDeleteMonitorItemLog(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId);
	int fnSoapDeleteActionItemLog(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId);
	int fnSoapDeleteHistory(Pointer pHandle);
	/**
	 * nRecordCount is a Java long, which JNA passes as a 64-bit integer, so the native parameter
	 * must be 64-bit as well; the same holds for the long date arguments of the ByDate and
	 * BetweenDate queries.
	 */
	int fnSoapResizeMonitorItemLog(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, long nRecordCount);
	int fnSoapResizeActionItemLog(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, long nRecordCount);
	int fnSoapResizeHistory(Pointer pHandle, long nRecordCount);
	int fnSoapGetMonitorItemLogSpec(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, Pointer[] ppMonitorItemLogSpec);
	/**
	 * The log queries select records in three ways: by nOffset and nRecordCount here, by an
	 * nStartDate and nEndDate pair in BetweenDate, and by nRecordCount with an nBaseDate in
	 * ByDate. The Abs variants repeat the first and third parameter lists, and bDescending is
	 * passed as an 8-bit value.
	 */
	int fnSoapEnumMonitorItemLog(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, int nOffset, int nRecordCount, byte bDescending, Pointer[] ppMonitorItemLogRecSet);
	int fnSoapEnumMonitorItemLogBetweenDate(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, long nStartDate, long nEndDate, Pointer[] ppMonitorItemLogRecSet);
	int fnSoapEnumMonitorItemLogByDate(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, int nRecordCount, long nBaseDate, byte bDescending, Pointer[] ppMonitorItemLogRecSet);
	int fnSoapEnumMonitorItemLogAbs(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, int nOffset, int nRecordCount, byte bDescending, Pointer[] ppMonitorItemLogRecSet);
	int fnSoapEnumMonitorItemLogAbsByDate(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, int nRecordCount, long nBaseDate, byte bDescending, Pointer[] ppMonitorItemLogRecSet);
	int fnSoapGetMonitorItemLog(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, Pointer[] ppMonitorItemLogRec);
	int fnSoapPutMonitorItemLog(Pointer pHandle, WString sMonitorGroupId, WString sMonitorTypeId, ns1__MonitorItemLogRec MonitorItemLogRec);
	int fnSoapPutMonitorDetailLog(Pointer pHandle, ns1__MonitorDetailLogRec MonitorDetailLogRec);
	/**
	 * nMaxResult and nExpectedResult are two separate 32-bit ints, and this is the only log query
	 * here that takes sMonitorItemId alongside the group and type ids.
	 */
	int fnSoapEnumMonitorDetailLog(Pointer pHandle, WString sMonitorGroupId, WString sMonitorItemId, WString sMonitorTypeId, long nStartSpanDate, long nEndSpanDate, int nMaxResult, int nExpectedResult, byte bDescending, Pointer[] ppMonitorDetailLogRecSet);
	int fnSoapGetActionItemLogSpec(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, Pointer[] ppActionItemLogSpec);
	int fnSoapEnumActionItemLog(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, int nOffset, int nRecordCount, byte bDescending, Pointer[] ppActionItemLogRecSet);
	int fnSoapEnumActionItemLogBetweenDate(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, long nStartDate, long nEndDate, Pointer[] ppActionItemLogRecSet);
	int fnSoapEnumActionItemLogByDate(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, int nRecordCount, long nBaseDate, byte bDescending, Pointer[] ppActionItemLogRecSet);
	int fnSoapEnumActionItemLogAbs(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, int nOffset, int nRecordCount, byte bDescending, Pointer[] ppActionItemLogRecSet);
	int fnSoapEnumActionItemLogAbsByDate(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, int nRecordCount, long nBaseDate, byte bDescending, Pointer[] ppActionItemLogRecSet);
	int fnSoapGetActionItemLog(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, Pointer[] ppActionItemLogRec);
	int fnSoapPutActionItemLog(Pointer pHandle, WString sMonitorGroupId, WString sActionTypeId, ns1__ActionItemLogRec ActionItemLogRec);
	int fnSoapGetHistoryLogSpec(Pointer pHandle, Pointer[] ppHistoryLogSpec);
	/**
	 * Among the history queries, only this one takes nMinLevel, an int, while
	 * fnSoapEnumHistoryMessageByDate takes its level as a byte; each width must match its native
	 * signature.
	 */
	int fnSoapEnumHistory(Pointer pHandle, int nOffset, int nRecordCount, byte bDescending, int nMinLevel, Pointer[] ppHistoryRecSet);
	int fnSoapEnumHistoryBetweenDate(Pointer pHandle, long nStartDate, long nEndDate, Pointer[] ppHistoryRecSet);
	int fnSoapEnumHistoryByDate(Pointer pHandle, int nRecordCount, long nBaseDate, byte bDescending, Pointer[] ppHistoryRecSet);
	int fnSoapEnumHistoryAbs(Pointer pHandle, int nOffset, int nRecordCount, byte bDescending, Pointer[] ppHistoryRecSet);
	int fnSoapEnumHistoryAbsByDate(Pointer pHandle, int nRecordCount, long nBaseDate, byte bDescending, Pointer[] ppHistoryRecSet);
	int fnSoapGetHistory(Pointer pHandle, int nId, Pointer[] ppHistoryRec);
	int fnSoapPutHistory(Pointer pHandle, ns1__HistoryRec HistoryRec);
	int fnSoapEnumHistoryMessageByDate(Pointer pHandle, long nStartDate, long nEndDate, byte nLevel, Pointer[] ppMessage);
	int fnSoapCopyHistory(Pointer pHandle, WString sFileName);
	int fnSoapGetNtEventLogSpec(Pointer pHandle, String sComputer, Pointer[] ppEventLogSpec);
	/**
	 * Parameters come in value-and-flag pairs: nStartDate with bUseStartDate, nEndDate with
	 * bUseEndDate, and each filter string with its bUse...Filter byte. The six leading bUse flags
	 * have no value beside them, and sMessage is the one string with no flag.
	 */
	int fnSoapGetNtEventLogNarrowingSpec(Pointer pHandle, String sComputer, byte bUseType, byte bUseLevel, byte bUseEventId, byte bUseSource, byte bUseCategory, byte bUseKeyword, long nStartDate, byte bUseStartDate, long nEndDate, byte bUseEndDate, String sEventId, byte bUseEventIdFilter, String sSource, byte bUseSourceFilter, String sCategory, byte bUseCategoryFilter, String sKeyword, byte bUseKeywordFilter, String sMessage, Pointer[] ppNtEventLogNarrowingSpec);
	int fnSoapEnumEventSource(Pointer pHandle, String sComputer, Pointer[] ppEventSource);
	int fnSoapEnumCategory(Pointer pHandle, String sComputer, Pointer[] ppCategory);
	int fnSoapEnumEventKeyword(Pointer pHandle, String sComputer, Pointer[] ppEventKeyword);
	int fnSoapEnumEventLevel(Pointer pHandle, String sComputer, Pointer[] ppEventLevel);
	int fnSoapEnumNtEventLog(Pointer pHandle, int nOffset, int nRecordCount, byte bDescending, String sComputer, Pointer[] ppNtEventLogRecSet);
	int fnSoapGetNtEventLog(Pointer pHandle, int nId, String sComputer, Pointer[] ppNtEventLogRec);
	/**
	 * This call uses the same pairing as the narrowing spec, plus nResponseRecordType and
	 * bDescending. Many adjacent parameters share the byte type, so swapping two of them compiles
	 * and links but delivers the flags to the wrong native parameters.
	 */
	int fnSoapEnumNtEventLogNarrowing(Pointer pHandle, int nResponseRecordType, byte bUseType, String sComputer, byte bUseLevel, byte bUseEvent, byte bUseSource, byte bUseCategory, byte bUseKeyword, byte bDescending, long nStartDate, byte bUseStartDate, long nEndDate, byte bUseEndDate, String sEventId, byte bUseEventIdFilter, String sSource, byte bUseSourceFilter, String sCategory, byte bUseCategoryFilter, String sKeyword, byte bUseKeywordFilter, String sMessage, Pointer[] ppNtEventLogRecSet);
	int fnSoapDeleteNtEventLog(Pointer pHandle);
	int fnSoapEnumWindowsLog(Pointer pHandle, int nOffset, int nRecordCount, byte bDescending, String sLogName, Pointer[] ppWindowsLogRecSet);
	int fnSoapGetWindowsLog(Pointer pHandle, int nId, String sLogName, Pointer[] ppWindowsLogRec);
	/**
	 * This list extends the NT event log narrowing list with bUseTime, bUseMessage, a
	 * bUseMessageFilter for sMessage and a flagged sComputer filter, and takes the log by
	 * sLogName; the closing sUser, like sLogName, has no flag.
	 */
	int fnSoapEnumWindowsLogNarrowing(Pointer pHandle, int nResponseRecordType, byte bUseType, String sLogName, byte bUseLevel, byte bUseEvent, byte bUseSource, byte bUseCategory, byte bUseKeyword, byte bDescending, byte bUseTime, byte bUseMessage, long nStartDate, byte bUseStartDate, long nEndDate, byte bUseEndDate, String sEventId, byte bUseEventIdFilter, String sSource, byte bUseSourceFilter, String sCategory, byte bUseCategoryFilter, String sKeyword, byte bUseKeywordFilter, String sMessage, byte bUseMessageFilter, String sComputer, byte bUseComputerFilter, String sUser, Pointer[] ppWindowsLogRecSet);
	/**
	 * Unlike the other Windows log calls, which take String, sBlockId and sLogName are WString
	 * here, and the records go in as an ns1__SqlitDBLogRecArray with nRecordCount passed
	 * separately.
	 */
	int fnSoapPutWindowsLog(Pointer pHandle, int nId, WString sBlockId, WString sLogName, int nRecordCount,  ns1__SqlitDBLogRecArray SqlitDBLogRecArray);
	int fnSoapEnumArchiveWindowsLog(Pointer pHandle, int nId, byte bDescending, String sLogName, long nLastArchiveTime, Pointer[] ppWindowsLogRecSet);
	int fnSoapUpdateWindowsLogArchiveTime(Pointer pHandle, int nId, String sLogName, long nLastArchiveTime);
	int fnSoapUpdateWindowsLogArchiveTimes(Pointer pHandle, String sLogName, long nLastArchiveTime, ns1__WindowsLogRecArray LastArchiveTimes);
	int fnSoapGetMonitorGroupResult(Pointer pHandle, WString sMonitorGroupId, Pointer[] ppResultSet);
	int fnSoapGetMonitorInstanceResult(Pointer pHandle, WString sMonitorInstanceId, long nDate, Pointer[] ppResultSet);
	int fnSoapExecuteMxMonitor(Pointer pHandle, WString sMxDbAddress, WString sUser, WString sPassword, WString sQuery, Pointer[] ppResult);
	int fnSoapExecuteMxMonitorString(Pointer pHandle, WString sMxDbAddress, WString sUser, WString sPassword, WString sQuery, Pointer[] ppResult);
	int fnSoapExecuteMxAction(Pointer pHandle, WString sMxDbAddress, WString sSourcePath, int nCommandCode, Pointer[] ppResult);
	int fnSoapExecuteMxActionNoRedir(Pointer pHandle, WString sMxDbAddress, WString sSourcePath, int nCommandCode, Pointer[] ppResult);
	int fnSoapGetMxEnumInfo(Pointer pHandle, WString sMxDbAddress, WString sUser, WString sPassword, WString sName, Pointer[] ppResult);
	/**
	 * pbResult is a Pointer[] here, not the int[] or byte[] used by the CheckId and switch calls,
	 * so the answer must be read from native memory through element 0.
	 */
	int fnSoapCheckLogon(Pointer pHandle, WString sMxDbAddress, WString sUser, WString sPassword, Pointer[] pbResult);
	int fnSoapAddAccountRight(Pointer pHandle, WString sMxDbAddress, WString sUser, WString sPassword, Pointer[] pbResult);
	/**
	 * The package goes in as an xsd__base64Binary argument, while fnSoapExportPackage below
	 * returns its package as a raw pointer in base64Binary[0], which the caller has to read
	 * itself.
	 */
	int fnSoapImportPackage(Pointer pHandle, ns1__PackageOpt packageOpt, xsd__base64Binary base64Binary);
	int fnSoapExportPackage(Pointer pHandle, ns1__PackageOpt packageOpt, Pointer[] base64Binary);
	int fnSoapOracleConnectTest(Pointer pHandle, WString sMxDbAddress, WString sUser, WString sPassword, WString sDatabase);
	int fnSoapArchiveConnectTest(Pointer pHandle, WString sMxDbAddress, WString sUser, WString sPassword);
	int fnSoapSignal(Pointer pHandle, int nCode, int[] pbResult);
	int fnSoapPutVmPerfLog(Pointer pHandle, int nId,  ns1__VmPerfLogRecArray VmPerfLogRecArray);
	int fnSoapEnumVmPerfLogArray(Pointer pHandle, WString sVmId, Pointer[] ppVmPerfLogRecSetArray);
	int fnSoapPutVmInventoryLog(Pointer pHandle, int nId, ns1__RecordSet RecordSet);
	int fnSoapPutVmDatastore(Pointer pHandle, int nId, ns1__RecordSet RecordSet);
	int fnSoapPutVmHardware(Pointer pHandle, int nId, ns1__RecordSet RecordSet);
	int fnSoapGlobalMutexCtrl(Pointer pHandle, ns1__RecordItems RecordItems);
	int fnSoapEnumDataFromLogDb(Pointer pHandle, WString sLogName, WString sQueryString, Pointer[] ppRecordSet);
	//Pf Decrypt/Encrypt
	byte fnDecryptPf(WString password, Pointer p, int length);
	/**
	 * This has the same shape as fnEncrypt and fnDecrypt: a WString password, a raw buffer address
	 * and its length, with p required to span length bytes of native memory owned by the caller.
	 */
	byte fnEncryptPf(WString password, Pointer p, int length);

}
