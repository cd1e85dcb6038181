/*
 * Pairs two string keys, a resource name and an image name, fixed by the constructor and read
 * through getters.
 */
package unnamed;

public class StringResource {
    private String resourceName;
    private String imageName;

    public StringResource(String resourceName, String imageName) {
        this.resourceName = resourceName;
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getResourceName() {
        return resourceName;
    }
}
