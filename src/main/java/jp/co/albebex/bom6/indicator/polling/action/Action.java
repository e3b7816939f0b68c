package jp.co.albebex.bom6.indicator.polling.action;

import java.util.Date;

import jp.co.albebex.bom6.indicator.dto.ActionDto;

/**
 * Base for polled actions. A subclass fills the result fields while Execute runs, and callers read
 * them through the getters afterwards.
 */
public abstract class Action {

	protected ActionDto actionDto; // 基本情報

	protected int resultCode; // 結果コード（ActionStatusUtil値である。）
	protected int exitCode; // 終了コード（結果出力コマンドあれば、その終了値。）
	protected Date actionBeginDate;
	protected Date actionEndDate;
	protected String outlineString; // 概要（実行ログ文字列）
	protected String outputString; // 出力結果（標準出力＋エラー出力の文字列）

	/**
	 * Every result starts neutral: both codes 0, begin and end set to construction time, and empty
	 * strings. The getters therefore never return null before Execute has set anything.
	 */
	public Action(ActionDto actionDto) {
		this.actionDto = actionDto;
		resultCode = 0;
		exitCode = 0;
		actionBeginDate = new Date();
		actionEndDate = new Date();
		outlineString = "";
		outputString = "";
	}

	/**
	 * 結果コードを取得する。
	 *
	 * @return 結果コード
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * 結果コードを設定する。
	 *
	 * @param resultCode 結果コード
	 */
	protected void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getExitCode() {
		return exitCode;
	}

	protected void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}

	/**
	 * @return actionBeginDate
	 */
	public Date getActionBeginDate() {
		return actionBeginDate;
	}

	/**
	 * @param actionBeginDate
	 *            セットする actionBeginDate
	 */
	protected void setActionBeginDate(Date actionBeginDate) {
		this.actionBeginDate = actionBeginDate;
	}

	/**
	 * @return actionEndDate
	 */
	public Date getActionEndDate() {
		return actionEndDate;
	}

	/**
	 * @param actionEndDate
	 *            セットする actionEndDate
	 */
	protected void setActionEndDate(Date actionEndDate) {
		this.actionEndDate = actionEndDate;
	}

	/**
	 * @return outlineString
	 */
	public String getOutlineString() {
		return outlineString;
	}

	/**
	 * @param outlineString
	 *            セットする outlineString
	 */
	public void setOutlineString(String outlineString) {
		this.outlineString = outlineString;
	}

	/**
	 * @return outputString
	 */
	public String getOutputString() {
		return outputString;
	}

	/**
	 * @param outputString
	 *            セットする outputString
	 */
	public void setOutputString(String outputString) {
		this.outputString = outputString;
	}

	/**
	 * アクションを実行する。 サブクラスにて実装すること。
	 *
	 * @return 成功した場合、true。 失敗した場合、false
	 */
	public abstract boolean Execute();
}
