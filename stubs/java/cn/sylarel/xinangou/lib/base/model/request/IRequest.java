// Stand-in for the base library's marker of request beans that ParamsManager turns into the data JSON.
package cn.sylarel.xinangou.lib.base.model.request;

public interface IRequest {
}
