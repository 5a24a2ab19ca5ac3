package com.zendetor.sms.modules.sso.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.zendetor.sms.modules.sso.entity.AuthDepotEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Besides BaseMapper CRUD, the declared methods have no annotations, so each is bound by name to a
 * mapper XML statement with the same id. Renaming one breaks that binding.
 */
@Mapper
public interface AuthDepotDao extends BaseMapper<AuthDepotEntity> {

    /**
     * 新增AuthDepot信息
     * <p>Title: insertSelective</p>
     * <p>Description: </p>
     * @param record
     * @return
     */
    int insertSelective(AuthDepotEntity record);

    /**
     * 通过主键ID查询AuthDepot信息
     * <p>Title: selectByPrimaryKey</p>
     * <p>Description: </p>
     * @param id
     * @return
     */
    AuthDepotEntity selectByPrimaryKey(Long id);

    /**
     * 修改AuthDepot信息，不修改为null的字段
     * <p>Title: updateByPrimaryKeySelective</p>
     * <p>Description: </p>
     * @param record
     * @return
     */
    int updateByPrimaryKeySelective(AuthDepotEntity record);

    /**
     * 通过条件联合AuthDepot信息
     * <p>Title: selectAuthDepotEntityList</p>
     * <p>Description: </p>
     * @param record
     * @return
     */
    List<AuthDepotEntity> selectAuthDepotEntityList(AuthDepotEntity record);

}
