/*
 * Holds the license fields that a native helper library decodes from a license key, reached
 * through JNA. The constructor is private, so the two static factories are the only way to get an
 * instance. Each factory allocates a native buffer, passes the key as a wide string plus four
 * one-element int arrays for the native call to fill, reads the detail text back from the buffer,
 * and frees the buffer on both the success and the failure path. A zero return from the native
 * call makes the factory return null. The no-check variant also rewrites a leading "BOM 7.0 " in
 * the detail text for BOM5 or BOM6 product codes.
 */
package jp.co.albebex.bom6.indicator.soap;

import com.sun.jna.Memory;
import com.sun.jna.WString;

import java.text.ParseException;
import java.util.regex.Pattern;

import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

/**
 * JSBomV7Indicatorライセンス情報
 */
public class BomLicense {
	/**
	 * ライセンスキー
	 */
	private String licenseKey;
	
	/**
	 * 製品コード
	 */
	private int productCode;
	
	/**
	 * 有効期間
	 */
	private int term;
	
	/**
	 * ライセンス数
	 */
	private int licenseNum;
	
	/**
	 * 追加情報
	 */
	private int addInfo;
	
	/**
	 * キー詳細
	 */
	private String keyDetail;

	/**
	 * バッファサイズ
	 */
	private static final int BUFFER_SIZE = 1024;
	

	/**
	 * コンストラクタ
	 */
	private BomLicense() {}

	/**
	 * ライセンスキー を取得します。
	 * @return ライセンスキー
	 */
	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * ライセンスキーを設定します。
	 * @param licenseKey ライセンスキー
	 */
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	/**
	 * 製品コード を取得します。
	 * @return 製品コード
	 */
	public int getProductCode() {
		return productCode;
	}

	/**
	 * 製品コードを設定します。
	 * @param productCode 製品コード
	 */
	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}

	/**
	 * 有効期間 を取得します。
	 * @return 有効期間
	 */
	public int getTerm() {
		return term;
	}

	/**
	 * 有効期間を設定します。
	 * @param term 有効期間
	 */
	public void setTerm(int term) {
		this.term = term;
	}

	/**
	 * ライセンス数 を取得します。
	 * @return ライセンス数
	 */
	public int getLicenseNum() {
		return licenseNum;
	}

	/**
	 * ライセンス数を設定します。
	 * @param licenseNum ライセンス数
	 */
	public void setLicenseNum(int licenseNum) {
		this.licenseNum = licenseNum;
	}

	/**
	 * 追加情報 を取得します。
	 * @return 追加情報
	 */
	public int getAddInfo() {
		return addInfo;
	}

	/**
	 * 追加情報を設定します。
	 * @param addInfo 追加情報
	 */
	public void setAddInfo(int addInfo) {
		this.addInfo = addInfo;
	}

	/**
	 * キー詳細を取得します。
	 * @return キー詳細
	 */
	public String getKeyDetail() {
		return keyDetail;
	}

	/**
	 * キー詳細を設定します。
	 * @param keyDetail キー詳細
	 */
	public void setKeyDetail(String keyDetail) {
		this.keyDetail = keyDetail;
	}

	/**
	 * ライセンスキーを解析し、各値を連携まとめて格納したBomLicenseインスタンスを生成して返します。
	 * @param licenseKey ライセンスキー
	 * @return BomLicenseのインスタンス。失敗した場合はnull。
	 */
	public static BomLicense parseLicenseKey(String licenseKey) {
		BomLicense bomLicense = null;
		
		// These one-element arrays act as out-parameters: JNA passes each as an int pointer and
		// copies the native writes back into element 0 after the call.
		final int[] productCodeInt = new int[1];
		final int[] term = new int[1];
		final int[] licenseNum = new int[1];
		final int[] addInfo = new int[1];
		// The same value sizes the allocation and is passed as the buffer capacity, so the two
		// cannot drift apart.
		final int bufferSize = BUFFER_SIZE;
		String keyDetail;
		
		// Memoryバッファを確保
		Memory tempLicenseKey = NativeMemoryManager.malloc(bufferSize);
		// DLLに提供する文字引数はjava.lang.StringからWStringに変換
		// productCode, term, licenseNum, addInfoはintの配列としてポインタ受け取り
		// ライセンスキー詳細の出力用バッファとしてWStringバッファをMemoryとして作成
		if (BomHelperWraper.INSTANCE.fnGetLicenseKeyInfo(new WString(licenseKey),
			productCodeInt, term, licenseNum, addInfo, tempLicenseKey, bufferSize) != 0) {
			// ライセンスキー詳細の出力用バッファを読み込んで文字列化
			keyDetail = tempLicenseKey.getWideString(0);
		} else {
			// 処理に失敗した場合はMemoryバッファを開放して処理終了
			NativeMemoryManager.free(tempLicenseKey);
			// Returns before any instance exists, so callers must check for null; the buffer has
			// already been freed on this path.
			return null;
		}
		// Memoryバッファの開放
		NativeMemoryManager.free(tempLicenseKey);
		
		// 各引数の解析結果を連携まとめて元のライセンスキーと一緒にBomLicenseに入れる
		bomLicense = new BomLicense();
		// Stores the caller's original key string, not anything echoed back by the native call.
		bomLicense.setLicenseKey(licenseKey);
		bomLicense.setProductCode(productCodeInt[0]);
		bomLicense.setTerm(term[0]);
		bomLicense.setLicenseNum(licenseNum[0]);
		bomLicense.setAddInfo(addInfo[0]);
		bomLicense.setKeyDetail(keyDetail);
		
		return bomLicense;
	}

	/**
	 * ライセンスキーを解析し、各値を連携まとめて格納したBomLicenseインスタンスを生成して返します。
	 * ライセンスキー解析時整合性チェックしないバージョンです。
	 * @param licenseKey ライセンスキー
	 * @return BomLicenseのインスタンス。失敗した場合はnull。
	 */
	public static BomLicense parseLicenseKeyNoCheck(final String licenseKey) {
		BomLicense bomLicense = null;
		
		final int[] productCodeInt = new int[1];
		final int[] term = new int[1];
		final int[] licenseNum = new int[1];
		final int[] addInfo = new int[1];
		final int bufferSize = BUFFER_SIZE;
		String keyDetail;
		
		// Memoryバッファを確保
		Memory tempLicenseKey = NativeMemoryManager.malloc(bufferSize);
		// DLLに提供する文字引数はjava.lang.StringからWStringに変換
		// productCode, term, licenseNum, addInfoはintの配列としてポインタ受け取り
		// ライセンスキー詳細の出力用バッファとしてWStringバッファをMemoryとして作成
		if (BomHelperWraper.INSTANCE.fnGetLicenseKeyInfoNoCheck(new WString(licenseKey),
			productCodeInt, term, licenseNum, addInfo, tempLicenseKey, bufferSize) != 0) {
			// ライセンスキー詳細の出力用バッファを読み込んで文字列化
			keyDetail = tempLicenseKey.getWideString(0);
		} else {
			// 処理に失敗した場合はMemoryバッファを開放して処理終了
			NativeMemoryManager.free(tempLicenseKey);
			// Same failure contract as parseLicenseKey: the buffer is freed and null is returned.
			return null;
		}
		// Memoryバッファの開放
		NativeMemoryManager.free(tempLicenseKey);
		
		// 製品コードがBOM7以外の場合、キー詳細先頭の「BOM 7.0 」を製品のバージョン表記に置換する
		final String KEDBOM7 = "BOM 7.0 ";
		// A null or empty detail skips the version rewrite entirely.
		if (keyDetail != null && keyDetail.length() > 0) {
			try {
				// A product code that cannot be parsed throws ParseException, which is caught
				// below, leaving the detail text unchanged.
				final InstanceTypeUtil type = InstanceTypeUtil.parseProductCode(productCodeInt[0]);
				if (!type.isBom7()) {
					// Stays null for a code that is none of BOM5, BOM6 or BOM7, so no replacement
					// happens for such codes.
					String replaceBefore = null;
					if (type.isBom5()) {
						replaceBefore = "BOM 5.0 ";
					} else if (type.isBom6()) {
						replaceBefore = "BOM 6.0 ";
					}
					if (replaceBefore != null && replaceBefore.length() > 0) {
						// The "^" anchor plus replaceFirst limits the change to a prefix; for a
						// BOM5 code, "BOM 7.0 Standard" becomes "BOM 5.0 Standard", while a string
						// that merely contains the marker later on is left untouched.
						keyDetail = Pattern.compile("^" + KEDBOM7).matcher(keyDetail).replaceFirst(replaceBefore);
					}
				}
			} catch (ParseException pe) {
				// 製品コードを解析できない場合は置換しない
			}
		}
		// 各引数の解析結果を連携まとめて元のライセンスキーと一緒にBomLicenseに入れる
		bomLicense = new BomLicense();
		bomLicense.setLicenseKey(licenseKey);
		// The raw native product code is kept even when the detail text was rewritten, so the code
		// and the text still agree on the product.
		bomLicense.setProductCode(productCodeInt[0]);
		bomLicense.setTerm(term[0]);
		bomLicense.setLicenseNum(licenseNum[0]);
		bomLicense.setAddInfo(addInfo[0]);
		bomLicense.setKeyDetail(keyDetail);
		return bomLicense;
	}
	
}
