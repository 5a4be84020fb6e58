/*
 * Empty class with no fields or methods; instances carry no data.
 */
package cn.sylarel.xinangou.app.opportunity.model.event;

public class AcceptedEvent {

}
