package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the app's server, which cannot be had: the reference data it serves (industries,
 * areas, tags, models with unit price in fen, cost config, interests, alarm keywords, ASR
 * credentials, banner colours, business-form unit price) and the pool of dialable rows that
 * purchases, "call then buy" allocations and business clues draw from (built from the name lists
 * below). Everything else is state built by requests.
 */
final class Seed {
    private Seed() {
    }

    static final JSONObject DATA = JSON.parseObject("""
        {
         "industrys": [{"id":1,"name":"教育培训","status":1,"createTime":"2020-01-01 00:00:00"},
                       {"id":2,"name":"房产家居","status":1,"createTime":"2020-01-01 00:00:00"},
                       {"id":3,"name":"金融保险","status":1,"createTime":"2020-01-01 00:00:00"},
                       {"id":4,"name":"汽车服务","status":1,"createTime":"2020-01-01 00:00:00"}],
         "provinces": [{"id":11,"name":"北京"},{"id":31,"name":"上海"},{"id":33,"name":"浙江"},{"id":44,"name":"广东"}],
         "citys": [{"id":1101,"pid":11,"name":"北京市"},{"id":3101,"pid":31,"name":"上海市"},
                   {"id":3301,"pid":33,"name":"杭州市"},{"id":3302,"pid":33,"name":"宁波市"},
                   {"id":4401,"pid":44,"name":"广州市"},{"id":4403,"pid":44,"name":"深圳市"}],
         "sextag": [{"id":1,"name":"男"},{"id":2,"name":"女"}],
         "agetag": [{"id":1,"name":"18-25岁"},{"id":2,"name":"26-35岁"},{"id":3,"name":"36-45岁"},{"id":4,"name":"46岁以上"}],
         "incometag": [{"id":1,"name":"5千以下"},{"id":2,"name":"5千-1万"},{"id":3,"name":"1万-2万"},{"id":4,"name":"2万以上"}],
         "models": [
           {"id":101,"industryId":1,"name":"少儿英语","tags":"家长,英语","unitPrice":80},
           {"id":102,"industryId":1,"name":"职业考证","tags":"考证,成人","unitPrice":100},
           {"id":201,"industryId":2,"name":"新房意向","tags":"购房","unitPrice":150},
           {"id":202,"industryId":2,"name":"家装需求","tags":"装修","unitPrice":120},
           {"id":301,"industryId":3,"name":"信用贷款","tags":"贷款","unitPrice":200},
           {"id":302,"industryId":3,"name":"商业保险","tags":"保险","unitPrice":150},
           {"id":401,"industryId":4,"name":"二手车置换","tags":"车主","unitPrice":100},
           {"id":402,"industryId":4,"name":"汽车保养","tags":"车主,保养","unitPrice":60}],
         "costinfo": {"buyExplainInfo":"买了呼：先购买数据，按条计费，购买后可反复拨打",
                      "noBuyExplainInfo":"呼了买：先拨打，接通后按分钟计费，计费后数据归您所有",
                      "buyedCallTime":"00:00:00-23:59:59","noBuyedCallTime":"00:00:00-23:59:59",
                      "buyDataTime":"00:00:00-23:59:59","buyedPrice":"按模型单价/条",
                      "noBuyedPrice1":"按模型单价/分钟","noBuyedPrice2":"","noBuyedPrice3":"",
                      "noBuyedPrice4":"","noBuyedPrice5":"","noBuyedPrice6":""},
         "interestReports": [{"id":1,"name":"外呼报告"},{"id":2,"name":"行业报告"},{"id":3,"name":"区域报告"}],
         "keywords": [{"id":1,"keyword":"投诉","hitNumber":0},{"id":2,"keyword":"骚扰","hitNumber":0},
                      {"id":3,"keyword":"报警","hitNumber":0},{"id":4,"keyword":"12315","hitNumber":0}],
         "txCloud": {"TX_CLOUD_APP_ID":"1250000000","TX_CLOUD_SECRET_ID":"standin-secret-id","TX_CLOUD_SECRET_KEY":"standin-secret-key"},
         "banners": {"banner1.png":"3D83F9","banner2.png":"F9A23D"},
         "businessUnitPrice": 500,
         "poolSurnames": "张王李刘陈杨赵黄周吴徐孙马朱胡郭何高林罗梁宋郑谢",
         "poolGivenNames": "伟芳娜洋静磊敏勇杰霞", "poolGivenSex": "1221212112"
        }
        """);

    static { // the pool: 240 dialable rows "name,sex,number,cityId", spread over the seed cities
        JSONArray pool = new JSONArray(), citys = DATA.getJSONArray("citys");
        String sur = DATA.getString("poolSurnames"), given = DATA.getString("poolGivenNames"), sex = DATA.getString("poolGivenSex");
        for (int k = 0; k < sur.length() * given.length(); k++)
            pool.add(sur.charAt(k % sur.length()) + "" + given.charAt(k / sur.length()) + "," + sex.charAt(k / sur.length()) + ","
                    + (13800010001L + k) + "," + citys.getJSONObject(k % citys.size()).get("id"));
        DATA.put("pool", pool);
    }
}
