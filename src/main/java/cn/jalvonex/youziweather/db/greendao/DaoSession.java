/*
 * Groups the DAOs for the ApiCache, City and CityInfo entities behind one session over a shared
 * Database. The constructor copies each DAO's config from the supplied map, gives each copy an
 * identity scope of the requested type, builds the DAO, and registers it under its entity class.
 * Callers then reach a DAO through its getter, and clear() empties the in-memory identity scopes.
 */
package cn.jalvonex.youziweather.db.greendao;

import cn.jalvonex.youziweather.entity.ApiCache;
import cn.jalvonex.youziweather.entity.City;
import cn.jalvonex.youziweather.entity.CityInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig apiCacheDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig cityInfoDaoConfig;

    private final ApiCacheDao apiCacheDao;
    private final CityDao cityDao;
    private final CityInfoDao cityInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from any other session built from
        // the same map; a missing entry for a DAO class makes get() return null and the
        // constructor fail here.
        apiCacheDaoConfig = daoConfigMap.get(ApiCacheDao.class).clone();
        apiCacheDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        cityInfoDaoConfig = daoConfigMap.get(CityInfoDao.class).clone();
        cityInfoDaoConfig.initIdentityScope(type);

        apiCacheDao = new ApiCacheDao(apiCacheDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        cityInfoDao = new CityInfoDao(cityInfoDaoConfig, this);

        // Registering maps each entity class to its DAO so the base session's generic entity
        // methods can find the right DAO.
        registerDao(ApiCache.class, apiCacheDao);
        registerDao(City.class, cityDao);
        registerDao(CityInfo.class, cityInfoDao);
    }
    
    /**
     * Clears only the cached entity objects held by each identity scope; rows in the database are
     * not touched.
     */
    public void clear() {
        apiCacheDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        cityInfoDaoConfig.getIdentityScope().clear();
    }

    public ApiCacheDao getApiCacheDao() {
        return apiCacheDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public CityInfoDao getCityInfoDao() {
        return cityInfoDao;
    }

}
