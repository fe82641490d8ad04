/*
 * Holds string lists in three groups: one object with a separate list field per named region, and
 * two objects that each carry a single list called all. The outer class only links the three
 * groups, and each nested class only stores and returns lists; nothing here fills, merges, checks
 * or searches them. Every reference starts null, so a reader must handle a missing group as well
 * as a missing list inside it. Unlike the other beans in this package, neither the outer nor the
 * nested classes implement Serializable.
 */
package com.landavo.vpn.bean;

import java.util.List;

/**
 * Plain mutable holder with no constructor logic; a new instance has all three groups null until
 * their setters run.
 */
public class DomainBean {


    /**
     * Each group field is replaced wholesale by its setter; setting one never touches the other
     * two.
     */
    private AmericaBean america;
    private ChinaBean china;
    private OtherBean other;


    /**
     * Returns the stored object itself, so edits made through it change this instance's data.
     */
    public AmericaBean getAmerica() {
        return america;
    }

    /**
     * Accepts null, which simply clears the group; the argument is kept as given, not copied.
     */
    public void setAmerica(AmericaBean america) {
        this.america = america;
    }

    public ChinaBean getChina() {
        return china;
    }

    public void setChina(ChinaBean china) {
        this.china = china;
    }

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    /**
     * Thirty-one independent list fields, declared in alphabetical order of their names, each with
     * its own getter and setter and no state shared between them.
     */
    public static class ChinaBean {
        /**
         * Each list is kept by reference as given; there is no default empty list, so an unset
         * field reads back as null rather than as an empty list.
         */
        private List<String> anhui;
        private List<String> beijing;
        private List<String> chongqing;
        private List<String> fujian;
        private List<String> gansu;
        private List<String> guangdong;
        private List<String> guangxi;
        private List<String> guizhou;
        private List<String> hainan;
        private List<String> hebei;
        private List<String> heilongjiang;
        private List<String> henan;
        private List<String> hubei;
        private List<String> hunan;
        private List<String> jiangsu;
        private List<String> jiangxi;
        private List<String> jilin;
        private List<String> liaoning;
        private List<String> neimenggu;
        private List<String> ningxia;
        private List<String> qinghai;
        private List<String> shandong;
        private List<String> shanghai;
        /**
         * shanxi and shanxit are two distinct fields with separate accessors; a value stored in
         * one is never visible through the other.
         */
        private List<String> shanxi;
        private List<String> shanxit;
        private List<String> sichuan;
        private List<String> tianjin;
        private List<String> xinjiang;
        private List<String> xizang;
        private List<String> yunnan;
        private List<String> zhejiang;

        /**
         * Getters hand back the very list held, so adding to or clearing the returned list alters
         * this bean.
         */
        public List<String> getAnhui() {
            return anhui;
        }

        /**
         * Setters store the argument unchanged, including null or a list shared with other code;
         * later changes to that list show through the getter.
         */
        public void setAnhui(List<String> anhui) {
            this.anhui = anhui;
        }

        public List<String> getBeijing() {
            return beijing;
        }

        public void setBeijing(List<String> beijing) {
            this.beijing = beijing;
        }

        public List<String> getChongqing() {
            return chongqing;
        }

        public void setChongqing(List<String> chongqing) {
            this.chongqing = chongqing;
        }

        public List<String> getFujian() {
            return fujian;
        }

        public void setFujian(List<String> fujian) {
            this.fujian = fujian;
        }

        public List<String> getGansu() {
            return gansu;
        }

        public void setGansu(List<String> gansu) {
            this.gansu = gansu;
        }

        public List<String> getGuangdong() {
            return guangdong;
        }

        public void setGuangdong(List<String> guangdong) {
            this.guangdong = guangdong;
        }

        public List<String> getGuangxi() {
            return guangxi;
        }

        public void setGuangxi(List<String> guangxi) {
            this.guangxi = guangxi;
        }

        public List<String> getGuizhou() {
            return guizhou;
        }

        public void setGuizhou(List<String> guizhou) {
            this.guizhou = guizhou;
        }

        public List<String> getHainan() {
            return hainan;
        }

        public void setHainan(List<String> hainan) {
            this.hainan = hainan;
        }

        public List<String> getHebei() {
            return hebei;
        }

        public void setHebei(List<String> hebei) {
            this.hebei = hebei;
        }

        public List<String> getHeilongjiang() {
            return heilongjiang;
        }

        public void setHeilongjiang(List<String> heilongjiang) {
            this.heilongjiang = heilongjiang;
        }

        public List<String> getHenan() {
            return henan;
        }

        public void setHenan(List<String> henan) {
            this.henan = henan;
        }

        public List<String> getHubei() {
            return hubei;
        }

        public void setHubei(List<String> hubei) {
            this.hubei = hubei;
        }

        public List<String> getHunan() {
            return hunan;
        }

        public void setHunan(List<String> hunan) {
            this.hunan = hunan;
        }

        public List<String> getJiangsu() {
            return jiangsu;
        }

        public void setJiangsu(List<String> jiangsu) {
            this.jiangsu = jiangsu;
        }

        public List<String> getJiangxi() {
            return jiangxi;
        }

        public void setJiangxi(List<String> jiangxi) {
            this.jiangxi = jiangxi;
        }

        public List<String> getJilin() {
            return jilin;
        }

        public void setJilin(List<String> jilin) {
            this.jilin = jilin;
        }

        public List<String> getLiaoning() {
            return liaoning;
        }

        public void setLiaoning(List<String> liaoning) {
            this.liaoning = liaoning;
        }

        public List<String> getNeimenggu() {
            return neimenggu;
        }

        public void setNeimenggu(List<String> neimenggu) {
            this.neimenggu = neimenggu;
        }

        public List<String> getNingxia() {
            return ningxia;
        }

        public void setNingxia(List<String> ningxia) {
            this.ningxia = ningxia;
        }

        public List<String> getQinghai() {
            return qinghai;
        }

        public void setQinghai(List<String> qinghai) {
            this.qinghai = qinghai;
        }

        public List<String> getShandong() {
            return shandong;
        }

        public void setShandong(List<String> shandong) {
            this.shandong = shandong;
        }

        public List<String> getShanghai() {
            return shanghai;
        }

        public void setShanghai(List<String> shanghai) {
            this.shanghai = shanghai;
        }

        public List<String> getShanxi() {
            return shanxi;
        }

        public void setShanxi(List<String> shanxi) {
            this.shanxi = shanxi;
        }

        public List<String> getShanxit() {
            return shanxit;
        }

        public void setShanxit(List<String> shanxit) {
            this.shanxit = shanxit;
        }

        public List<String> getSichuan() {
            return sichuan;
        }

        public void setSichuan(List<String> sichuan) {
            this.sichuan = sichuan;
        }

        public List<String> getTianjin() {
            return tianjin;
        }

        public void setTianjin(List<String> tianjin) {
            this.tianjin = tianjin;
        }

        public List<String> getXinjiang() {
            return xinjiang;
        }

        public void setXinjiang(List<String> xinjiang) {
            this.xinjiang = xinjiang;
        }

        public List<String> getXizang() {
            return xizang;
        }

        public void setXizang(List<String> xizang) {
            this.xizang = xizang;
        }

        public List<String> getYunnan() {
            return yunnan;
        }

        public void setYunnan(List<String> yunnan) {
            this.yunnan = yunnan;
        }

        public List<String> getZhejiang() {
            return zhejiang;
        }

        /**
         * Like every other setter in this class, it overwrites the previous list without merging.
         */
        public void setZhejiang(List<String> zhejiang) {
            this.zhejiang = zhejiang;
        }
    }

    /**
     * Same shape as AmericaBean, one list named all, but a separate type, so an instance of one
     * cannot be passed to the other group's setter.
     */
    public static class OtherBean {
        /**
         * Null until setAll runs; an empty list and a null list are different states here.
         */
        private List<String> all;

        public List<String> getAll() {
            return all;
        }

        public void setAll(List<String> all) {
            this.all = all;
        }
    }

    public static class AmericaBean {
        /**
         * Stored and returned by reference, exactly as in OtherBean.
         */
        private List<String> all;

        public List<String> getAll() {
            return all;
        }

        public void setAll(List<String> all) {
            this.all = all;
        }
    }
}
