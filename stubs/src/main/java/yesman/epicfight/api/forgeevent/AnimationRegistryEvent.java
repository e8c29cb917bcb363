// Stand-in for Epic Fight's pre-20.14 animation registry event, named only by Head Yeet's obsolete
// subscriber.
package yesman.epicfight.api.forgeevent;

public class AnimationRegistryEvent {
}
