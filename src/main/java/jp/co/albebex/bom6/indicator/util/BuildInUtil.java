/*
 * Holds ids of built-in users, roles, groups and instances. The user and role ids are replaced
 * once, when the class is first used, by looking up fixed names through DAOs from the singleton
 * Seasar container. The container must therefore be ready before this class is touched.
 */
package jp.co.albebex.bom6.indicator.util;

import jp.co.albebex.bom6.indicator.dao.RoleDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * 初期データ ユーティリティ
 */
public class BuildInUtil {

  public static long USER_NULL_ID = 0;
  public static long USER_SYSTEM_ID = 1;
  public static long USER_ROOT_ID = 2;

  public static long ROLE_NULL_ID = 0;
  public static long ROLE_SYSTEM_ID = 1;
  public static long ROLE_ADMINISTRATOR_ID = 2;
  public static long ROLE_READ_ONLY_ID = 3;

  public static long GROUP_NULL_ID = 0;
  public static long GROUP_ROOT_ID = 1;

  public static long INSTANCE_NULL_ID = 0;

  static {
    try {
      final S2Container container = SingletonS2ContainerFactory.getContainer();
      final UserDao userDao = (UserDao) container.getComponent(UserDao.class);
      final RoleDao roleDao = (RoleDao) container.getComponent(RoleDao.class);

      // Lookups run in order, and any exception stops the rest. If the "root" lookup fails,
      // USER_SYSTEM_ID keeps its found value while every later id keeps its default.
      USER_SYSTEM_ID = userDao.findUserName("system").getUserId();
      USER_ROOT_ID = userDao.findUserName("root").getUserId();

      ROLE_SYSTEM_ID = roleDao.findRoleName("system").getRoleId();
      ROLE_ADMINISTRATOR_ID = roleDao.findRoleName("administrator").getRoleId();
      ROLE_READ_ONLY_ID = roleDao.findRoleName("read only").getRoleId();

    } catch (Exception e) {
      // The failure is only logged, so the class still loads with default ids.
      Logger.getLogger(BuildInUtil.class).error(e, e);
    }
  }
}
