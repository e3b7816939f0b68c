/*
 * S2Dao interface that reads users and inserts the built-in role and user, each method running SQL
 * stored under its name.
 */
package jp.co.albebex.bom6.indicator.dxo;

import java.util.List;

import jp.co.albebex.bom6.indicator.dto.UserDto;

import org.seasar.dao.annotation.tiger.SqlFile;

public interface UserDxo {
	@SqlFile
	List<UserDto> selectAll();
	
	@SqlFile
	UserDto findUserId(long userId);
	
	@SqlFile
	UserDto findUser(String userName);
	
	@SqlFile
	int insertBuildInRole();
	
	@SqlFile
	int insertBuildInUser();
}
