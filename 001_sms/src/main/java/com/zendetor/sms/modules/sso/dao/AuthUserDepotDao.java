package com.zendetor.sms.modules.sso.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.zendetor.sms.modules.sso.entity.AuthUserDepotEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * selectByPrimaryList takes a whole entity rather than an id and returns a list, so one call may
 * match several rows.
 */
@Mapper
public interface AuthUserDepotDao  extends BaseMapper<AuthUserDepotEntity> {

    /**
     * 通过主键id删除AuthUserDepot信息
     * <p>Title: deleteByPrimaryKey</p>
     * <p>Description: </p>
     * @param id
     * @return
     */
    int deleteByPrimaryKey(Long id);

    /**
     * 新增AuthUserDepot信息
     * <p>Title: insertSelective</p>
     * <p>Description: </p>
     * @param record
     * @return
     */
    int insertSelective(AuthUserDepotEntity record);

    /**
     * 通过主键id查询AuthUserDepot信息
     * <p>Title: selectByPrimaryList</p>
     * <p>Description: </p>
     * @param record
     * @return
     */
    List<AuthUserDepotEntity> selectByPrimaryList(AuthUserDepotEntity record);

    /**
     * 修改AuthUserDepot信息，不修改为null的字段
     * <p>Title: updateByPrimaryKeySelective</p>
     * <p>Description: </p>
     * @param record
     * @return
     */
    int updateByPrimaryKeySelective(AuthUserDepotEntity record);

}
