package jp.co.albebex.bom6.indicator.dxo;

import java.util.List;

import jp.co.albebex.bom6.indicator.dto.BomMonitorLogDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * BOMインスタンス用データアクセスオブジェクトです。
 */
public interface BomInstanceDxo {
	/**
	 * 指定したインスタンスが保持している最新のBOM監視ログを取得します。
	 * 
	 * @param instanceId
	 * @return
	 */
	@SqlFile
	@Arguments("instance_id")
	List<BomMonitorLogDto> findLastBomMonitorLog(long instanceId);
}
