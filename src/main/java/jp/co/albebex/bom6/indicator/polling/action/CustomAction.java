/*
 * Runs an external command under a timeout in milliseconds and records the outcome in the
 * inherited Action fields. Execute splits the parameter string with parseToList, starts the
 * process, drains stdout and stderr into byte lists until it exits or the timeout passes, then
 * decodes them with toArray as Shift_JIS. Exit 0 gives SUCCESS and true; any other exit gives
 * ERROR; a timeout, start failure or exception gives FAILURE with exit code -1.
 */
package jp.co.albebex.bom6.indicator.polling.action;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.util.ActionStatusUtil;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.apache.log4j.Logger;

/**
 * カスタムアクションクラス
 *
 */
public class CustomAction extends Action {

    /**
     * 標準出力のエンコーディングです。
     */
    public static final String ENCODING = "Shift_JIS";

    /** アクションのタイムアウト（ミリ秒） */
    private long timeout;

    /**
     * @param actionDto
     */
    public CustomAction(ActionDto actionDto, long timeout) {
        super(actionDto);
        // Compared with the time elapsed since actionBeginDate on each polling pass.
        this.timeout = timeout;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.albebex.bom6.indicator.polling.action.Action#Execute()
     */
    @Override
    public boolean Execute() {

        int count = 0;
        List<Byte> stdout = null;
        List<Byte> stderr = null;

        Logger.getLogger(this.getClass()).debug("action timeout " + this.timeout);
        try {
            // アクションコマンドを引数に変換する
            List<String> commandList = new ArrayList<String>();
            // Each parsed parameter becomes its own exec argument, so spaces inside quoted
            // parameters survive; command cmd with params a "b c" gives {cmd, a, b c}.
            commandList.add(this.actionDto.getActionCommand());
            commandList.addAll(parseToList(this.actionDto.getActionParams()));
            String[] command = commandList.toArray(new String[commandList.size()]);

            // Used only in log lines and messages, e.g. "cmd" "a" "b c" with a trailing space.
            StringBuilder commandBuilder = new StringBuilder();
            for (String commandElement : command) {
                commandBuilder.append("\"");
                commandBuilder.append(commandElement);
                commandBuilder.append("\"");
                commandBuilder.append(" ");
            }

            // Null or empty leaves this null, so exec runs the child in this process's working
            // directory.
            File workingDirectory = null;
            if (this.actionDto.getActionWorkingDirectory() != null && this.actionDto.getActionWorkingDirectory().length() > 0) {
                workingDirectory = new File(this.actionDto.getActionWorkingDirectory());
            }
            // アクションを実行する
            Logger.getLogger(this.getClass()).info(
                    String.format("Action Execute [%s][%s]", this.actionDto.getActionName(), commandBuilder));
            Process process = null;
            // Reset just before start, so both the timeout and the logged duration count from
            // here.
            this.actionBeginDate = new Date();
            try {
                // The null environment lets the child inherit this process's environment.
                process = Runtime.getRuntime().exec(command, null, workingDirectory);
            } catch (IOException e) {
                // アクション実行に失敗しました
                String message = BomMessageUtil.getDetail("error.error_external_command", commandBuilder);
                Logger.getLogger(this.getClass()).error(message, e);
                // On a start failure the end date keeps its constructor value.
                this.setResultCode(ActionStatusUtil.FAILURE.getCode());
                this.setExitCode(-1);
                this.outlineString += message;
                return false;
            }

            // インプットストリーム・エラーストリームを監視しながら終了を待つ
            stdout = new ArrayList<Byte>();
            stderr = new ArrayList<Byte>();
            int ret = 0;
            boolean isTimeout = false;
            // Polls about every 100 ms. Both streams are drained with available() so reads never
            // block, which keeps the child from stalling on a full pipe. After the exit the loop
            // runs again while output written before it is still unread.
            while (ret == 0 || process.getInputStream().available() > 0 || process.getErrorStream().available() > 0) {

                Date currentDate = new Date();
                // With timeout 5000, the loop stops on the first pass that begins more than 5000
                // ms after actionBeginDate.
                if (currentDate.getTime() - this.actionBeginDate.getTime() > this.timeout) {
                    isTimeout = true;
                    break;
                }

                int input_read = 0;
                while (process.getInputStream().available() > 0) 
                {
                    input_read = process.getInputStream().read();
                    // A negative value means end of stream and ends this inner loop.
                    if (input_read < 0) {
                        break;
                    }
                    stdout.add((byte) input_read);
                }

                int error_read = 0;
                while (process.getErrorStream().available() > 0) 
                {
                    error_read = process.getErrorStream().read();
                    if (error_read < 0) {
                        break;
                    }
                    stderr.add((byte) error_read);
                }

                try { 
                    // Throws IllegalThreadStateException while the child runs; once it returns,
                    // ret becomes 1.
                    process.exitValue();
                    ret = 1;
                } catch (IllegalThreadStateException e) {
                    // タイムアウトしていなければ、プロセスが終了するのを待つ
                    try { Thread.sleep(100); } catch (InterruptedException e1) {}
                }
            }

            // Decoding the whole buffer at once keeps Shift_JIS characters whose bytes arrived in
            // different polls intact.
            String stdOutString = new String(this.toArray(stdout), 0, stdout.size(), ENCODING);
            String stdErrString = new String(this.toArray(stderr), 0, stderr.size(), ENCODING);
            stdout.clear();
            stdout = null;
            stderr.clear();
            stderr = null;

            this.actionEndDate = new Date();

            // Even with no output this is "\n", and on timeout it holds what was read before the
            // break.
            this.outputString = stdOutString + "\n" + stdErrString;

            if (!isTimeout) 
            {
                // アクション終了。ステータスコードチェックを行う。
                process.waitFor();

                // waitFor returns at once here because exitValue already succeeded in the loop.
                this.exitCode = process.exitValue();

                process.destroy();

                Logger.getLogger(this.getClass()).info(
                        String.format("Action Exit [%s][%s][%d][%dmSec]", this.actionDto.getActionName(), commandBuilder.toString(), this.exitCode,
                                this.actionEndDate.getTime() - this.actionBeginDate.getTime()));

                // ステータスコードの復帰値をチェックする。
                if (this.exitCode == 0) {
                    // アクションは終了しました。
                    this.resultCode = ActionStatusUtil.SUCCESS.getCode();
                    // Messages are appended, so outlineString only grows across calls on one
                    // instance.
                    this.outlineString += "アクションは正常に終了しました。";
                } else {
                    // アクションは異常終了しました。
                    this.resultCode = ActionStatusUtil.ERROR.getCode();
                    this.outlineString += "アクションは異常終了しました。";
                    return false;
                }
            } else {
                // アクションはタイムアウトしました
                Logger.getLogger(this.getClass()).warn(
                        String.format("Action Timeout [%s][%s][%dmSec]", this.actionDto.getActionName(), commandBuilder.toString(),
                                this.actionEndDate.getTime() - this.actionBeginDate.getTime()));

                // 強制終了
                process.destroy();
                // A timeout counts as FAILURE rather than ERROR.
                this.resultCode = ActionStatusUtil.FAILURE.getCode();
                this.exitCode = -1;
                this.outlineString += "アクションはタイムアウトしました。アクションプロセスを強制終了します。";
                return false;
            }
        } catch (Exception e) {
            // Covers, for example, an IOException from the streams or an interrupted waitFor,
            // reported like a start failure.
            Logger.getLogger(this.getClass()).error(e, e);
            this.resultCode = ActionStatusUtil.FAILURE.getCode();
            this.exitCode = -1;
            this.outlineString += e.toString();
            return false;
        }

        // Reached only after the exit-0 branch.
        return true;
    }

    /**
     * チャンクリストを配列に変換します。
     * @param chunk
     * @return
     */
    protected byte[] toArray(List<Byte> chunk) {

        // Unboxes each Byte in order; an empty list gives an empty array.
        byte[] array = new byte[chunk.size()];
        for (int i = 0; i < chunk.size(); i++) {
            array[i] = chunk.get(i).byteValue();
        }
        return array;
    }

    /**
     * アクションパラメータの文字列をデリミタで分割してリストに変換します。 ダブルクォーテーションを使用することで、スペースを含んでいても一つの要素として認識します。
     * エスケープにはバックスラッシュ文字を使用できます。
     * @param params パラメータ文字列
     * @return デリミタで分割したフィールド配列を表すリスト
     */
    protected List<String> parseToList(String params) {

        // Splits on spaces and tabs outside quotes; a backslash escapes a following backslash or
        // quote. Trace: a "b c" d\"e gives [a, b c, d"e].
        List<String> list = new ArrayList<String>();

        // Null yields an empty list, so the command runs with no arguments.
        if (params == null) {
            return list;
        }

        boolean isQuoted = false;
        boolean isToken = false;
        boolean isEscaped = false;
        StringBuilder builder = new StringBuilder();
        for (char ch : params.toCharArray()) {
            // Only at a token's start does a quote open a quoted token; elsewhere it is kept, so
            // a"b stays a"b.
            if (!isToken && (ch == '\"')) {
                // パラメータの開始
                isToken = true;
                isQuoted = true;
            } else {
                if (isEscaped) {
                    // エスケープ用のバックスラッシュが先にある場合
                    if ((ch == '\\') || (ch == '\"')) {
                        // バックスラッシュやダブルクォーテーションをエスケープした場合は、その文字を出力する。
                        builder.append(ch);
                    } else {
                        // エスケープ対象そのもの以外をエスケープした場合は、どちらの文字も出力する。
                        builder.append('\\');
                        builder.append(ch);
                    }
                    isEscaped = false;
                    continue;
                } else if (ch == '\\') {
                    // エスケープ用のバックスラッシュ検出。エスケープをONにする。
                    // この文字自体は出力しない。
                    isEscaped = true;
                    continue;
                }
                if (isQuoted) {
                    // ダブルクォーテーションが検出された場合は、パラメータの終了。
                    if (ch == '\"') {
                        // Closing the quote does not end the token, so "a b"c yields a bc.
                        isQuoted = false;
                    } else {
                        builder.append(ch);
                    }
                } else {
                    // 区切り文字を検出した場合は、パラメータの終了。
                    if ((ch == ' ') || ch == '\t') {
                        isToken = false;
                        // Each delimiter adds the builder, so two spaces in a row add an empty
                        // element.
                        list.add(builder.toString());
                        builder = new StringBuilder();
                    } else {
                        isToken = true;
                        builder.append(ch);
                    }
                }
            }
        }
        // A trailing delimiter adds nothing, and a final lone backslash is dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }

        return list;
    }
}
